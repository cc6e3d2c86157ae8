/*
 * JPA mapping of one custom widget row in DC_CUSTOM_WIDGETS, implementing CustomWidget with plain
 * field accessors and no logic. Rows form a tree through parentId and can refer to another widget
 * through widgetId, and both columns are indexed. Ids come from AssignedUuidGenerator, so a preset
 * id survives saving, which lets imported parents and children keep matching ids. Compared with
 * CustomWidgetDTO, the row has no children, business or SQL lists and does not persist
 * webFilterScript, so none of these reach this table.
 */
package com.melnelor.widget.entities;

import com.melnelor.common.util.data.DistSerializable;
import com.melnelor.widget.CustomWidget;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

/**
 * The declared indexes are created only when the schema is generated from this mapping, and their
 * names are left to the JPA provider.
 */
@Entity
@Table(name = "DC_CUSTOM_WIDGETS", indexes= {
        @Index(columnList = "F_PARENTID"),
        @Index(columnList = "F_WIDGETID")
})
public class CustomWidgetEntity implements DistSerializable,CustomWidget {

    private static final long serialVersionUID = 4527740213985263127L;
    
    // The 40-character length also bounds preset ids. AssignedUuidGenerator passes an imported id
    // through unchanged, so a longer one does not fit a column generated from this mapping.
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "com.melnelor.widget.entities.AssignedUuidGenerator")
    @Column(name = "ID", length = 40, nullable = false, unique = true)
    private String id;

    @Column(name = "F_NAME", length = 200)
    private String name;

    @Column(name = "F_TYPE", length = 50)
    private String type;

    @Column(name = "F_URL", length = 500)
    private String url;

    // Nullable Integer, so null stays null in the column instead of becoming 0.
    @Column(name = "F_SORTNO")
    private Integer sortNo;

    // JPA requires @Temporal on java.util.Date fields. TIMESTAMP keeps the time of day as well as
    // the date.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "F_CREATETIME")
    private Date createTime;

    @Column(name = "F_ICON", length = 200)
    private String icon;

    @Column(name = "F_DESC", length = 500)
    private String desc;

    // Plain string reference with no relationship mapping, so the database does not check that the
    // parent row exists. The index lets the children of one parent be listed without a table scan.
    @Column(name = "F_PARENTID", length = 100)
    private String parentId;

    // Indexed reference to another widget id. Like parentId, it has no relationship mapping, so
    // loading this row never loads the referenced widget.
    @Column(name = "F_WIDGETID", length = 100)
    private String widgetId;

    @Column(name = "F_ROUTERNAME", length = 200)
    private String routerName;

    @Column(name = "F_ROUTERPATH", length = 500)
    private String routerPath;

    @Column(name = "F_ROUTERPARAM", length = 500)
    private String routerParam;

    @Column(name = "F_ROUTERGROUP", length = 200)
    private String routerGroup;

    @Column(name = "F_COMPONENT", length = 500)
    private String component;

    @Column(name = "F_COMPONENTTYPE", length = 50)
    private String componentType;

    @Column(name = "F_OPERATE", length = 500)
    private String operate;

    @Column(name = "F_USEDWIDGETID", length = 100)
    private String usedWidgetId;

    // Only 100 characters, against 500 for component and operate, so longer rule text does not fit
    // a generated column.
    @Column(name = "F_FILTERRULE", length = 100)
    private String filterRule;

    @Column(name = "F_DATASERVICEID", length = 100)
    private String dataServiceId;

    // Nullable Integer switches. This class stores any value, including null, without checking a
    // range.
    @Column(name = "F_USEDATAENGINE")
    private Integer useDataEngine;

    @Column(name = "F_USEWEBFILTER")
    private Integer useWebFilter;

    // @Transient keeps this out of the table. It is never written on save and is null on each
    // freshly loaded row until set in memory.
    @Transient
    private String webFilterScript;

    // Like the switches above, these numbers are nullable and unchecked here.
    @Column(name = "F_DIGITALTAG")
    private Integer digitalTag;

    @Column(name = "F_ROLEPERMISSION")
    private Integer rolePermission;

    @Column(name = "F_USERPERMISSION")
    private Integer userPermission;

    @Column(name = "F_MATTERTYPE", length = 100)
    private String matterType;

    // Persisted, unlike webFilterScript, and capped at 100 characters in a generated schema.
    @Column(name = "F_WEBFILTERRULE", length = 100)
    private String webFilterRule;


    // Returns null before the first persist when no id was preset. The generator fills the id
    // during persist.
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public Date getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public String getRouterName() {
        return routerName;
    }

    @Override
    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    @Override
    public String getRouterPath() {
        return routerPath;
    }

    @Override
    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    @Override
    public String getRouterParam() {
        return routerParam;
    }

    @Override
    public void setRouterParam(String routerParam) {
        this.routerParam = routerParam;
    }

    @Override
    public String getRouterGroup() {
        return routerGroup;
    }

    @Override
    public void setRouterGroup(String routerGroup) {
        this.routerGroup = routerGroup;
    }

    @Override
    public String getComponent() {
        return component;
    }

    @Override
    public void setComponent(String component) {
        this.component = component;
    }

    @Override
    public String getComponentType() {
        return componentType;
    }

    @Override
    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    @Override
    public String getOperate() {
        return operate;
    }

    @Override
    public void setOperate(String operate) {
        this.operate = operate;
    }

    @Override
    public String getUsedWidgetId() {
        return usedWidgetId;
    }

    @Override
    public void setUsedWidgetId(String usedWidgetId) {
        this.usedWidgetId = usedWidgetId;
    }

    @Override
    public String getFilterRule() {
        return filterRule;
    }

    @Override
    public void setFilterRule(String filterRule) {
        this.filterRule = filterRule;
    }

    @Override
    public String getDataServiceId() {
        return dataServiceId;
    }

    @Override
    public void setDataServiceId(String dataServiceId) {
        this.dataServiceId = dataServiceId;
    }

    @Override
    public Integer getUseDataEngine() {
        return useDataEngine;
    }

    @Override
    public void setUseDataEngine(Integer useDataEngine) {
        this.useDataEngine = useDataEngine;
    }

    @Override
    public Integer getUseWebFilter() {
        return useWebFilter;
    }

    @Override
    public void setUseWebFilter(Integer useWebFilter) {
        this.useWebFilter = useWebFilter;
    }

    @Override
    public String getWebFilterScript() {
        return webFilterScript;
    }

    // Setting this does not make the row dirty for saving, because the field is not mapped.
    @Override
    public void setWebFilterScript(String webFilterScript) {
        this.webFilterScript = webFilterScript;
    }

    @Override
    public Integer getDigitalTag() {
        return digitalTag;
    }

    @Override
    public void setDigitalTag(Integer digitalTag) {
        this.digitalTag = digitalTag;
    }

    @Override
    public Integer getRolePermission() {
        return rolePermission;
    }

    @Override
    public void setRolePermission(Integer rolePermission) {
        this.rolePermission = rolePermission;
    }

    @Override
    public Integer getUserPermission() {
        return userPermission;
    }

    @Override
    public void setUserPermission(Integer userPermission) {
        this.userPermission = userPermission;
    }

    @Override
    public String getMatterType() {
        return matterType;
    }

    @Override
    public void setMatterType(String matterType) {
        this.matterType = matterType;
    }

    @Override
    public String getWebFilterRule() {
        return webFilterRule;
    }

    @Override
    public void setWebFilterRule(String webFilterRule) {
        this.webFilterRule = webFilterRule;
    }
}
