/*
 * JPA mapping of one base widget row in DC_WIDGETS, implementing Widget with plain accessors. Rows
 * nest through parentId, which is indexed so the children of a parent can be found without
 * scanning the table. Unlike the custom widget table, there is no widgetId or data, filter or
 * permission column here. Ids come from AssignedUuidGenerator, so rows saved with a preset id keep
 * it, and a null id is replaced by a generated hex UUID.
 */
package com.melnelor.widget.entities;

import com.melnelor.common.util.data.DistSerializable;
import com.melnelor.widget.Widget;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "DC_WIDGETS", indexes= {
        @Index(columnList = "F_PARENTID")
})
public class WidgetEntity implements DistSerializable,Widget {

    private static final long serialVersionUID = -6286152530574409218L;
    
    // Null until persist unless preset. An imported row's preset id is kept as is, so it must fit
    // the 40-character limit of a generated column.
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

    // Nullable, so ordering by this column must account for SQL NULL, which databases place first
    // or last depending on the product.
    @Column(name = "F_SORTNO")
    private Integer sortNo;

    // Plain string with no relationship mapping. Loading a row never loads its parent, and the
    // database does not verify the referenced id.
    @Column(name = "F_PARENTID", length = 100)
    private String parentId;

    // JPA requires @Temporal for java.util.Date. TIMESTAMP stores the time of day along with the
    // date.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "F_CREATETIME")
    private Date createTime;

    @Column(name = "F_ICON", length = 200)
    private String icon;

    @Column(name = "F_DESC", length = 500)
    private String desc;

    @Column(name = "F_ROUTERNAME", length = 200)
    private String routerName;

    @Column(name = "F_ROUTERPATH", length = 500)
    private String routerPath;

    @Column(name = "F_ROUTERPARAM", length = 500)
    private String routerParam;

    @Column(name = "F_ROUTERGROUP", length = 200)
    private String routerGroup;

    // Together with url, desc, routerPath, routerParam and operate, this is one of the widest text
    // columns here, at 500 characters in a generated schema.
    @Column(name = "F_COMPONENT", length = 500)
    private String component;

    @Column(name = "F_COMPONENTTYPE", length = 50)
    private String componentType;

    @Column(name = "F_OPERATE", length = 500)
    private String operate;

    // Another plain id reference, with neither a relationship mapping nor a declared index, so
    // lookups by it are not backed by an index from this mapping.
    @Column(name = "F_USEDWIDGETID", length = 100)
    private String usedWidgetId;


    // Null for a new row without a preset id until persist assigns one.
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
    public String getParentId() {
        return parentId;
    }

    @Override
    public void setParentId(String parentId) {
        this.parentId = parentId;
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
}
