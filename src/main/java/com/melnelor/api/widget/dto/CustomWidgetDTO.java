/*
 * Serializable transfer object for one custom widget. It carries every persisted column of the
 * custom widget entity plus three lists the entity lacks, so a widget tree with its business links
 * and SQL bindings can move in one object. Nesting comes from children, each child being another
 * CustomWidgetDTO, while parentId keeps the flat link used by stored rows. The class has no logic.
 * Setters store the given references, lists included, without copying, so a caller that later
 * mutates a list it passed in also changes what this object returns.
 */
package com.melnelor.api.widget.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CustomWidgetDTO implements Serializable {

    /**
     * Fixed serialization id. A sender and a receiver with different values reject each other's
     * streams with InvalidClassException, so the value stays put when fields are added compatibly.
     */
    private static final long serialVersionUID = -1752694183427725170L;

    private String id;
    private String name;
    private String type;
    private String url;
    private Integer sortNo;
    /**
     * Id of the parent widget in the flat stored form. The same relation appears nested through
     * children, and nothing here keeps the two in step.
     */
    private String parentId;
    /**
     * java.util.Date is mutable and kept by reference, so changing the passed instance after
     * setting it also changes this DTO.
     */
    private Date createTime;
    private String icon;
    private String desc;
    /**
     * Copied from the entity column F_WIDGETID, which carries a database index.
     */
    private String widgetId;
    private String routerName;
    private String routerPath;
    private String routerParam;
    private String routerGroup;
    private String component;
    private String componentType;
    private String operate;
    private String usedWidgetId;
    private String filterRule;
    private String dataServiceId;
    /**
     * These Integer switches are nullable, so an unset value travels as null, not 0. No range is
     * checked here.
     */
    private Integer useDataEngine;
    private Integer useWebFilter;
    /**
     * Unlike the other scalar fields, this has no column on the entity side, where it is
     * transient. A value set here is therefore not stored with the widget row.
     */
    private String webFilterScript;
    private Integer digitalTag;
    private Integer rolePermission;
    private Integer userPermission;
    private String matterType;
    private String webFilterRule;
    /**
     * Nested child widgets, each a full CustomWidgetDTO, so a tree of any depth fits in one
     * object. The field starts as null, which is distinct from an empty list.
     */
    private List<CustomWidgetDTO> children;
    /**
     * Business ids linked to this widget, flattened to strings. Each stored link row has its own
     * sort number, which this list can only reflect through its order.
     */
    private List<String> businessIds;
    /**
     * SQL bindings of the widget. Each one carries the link row's fields and may also embed the
     * full SQL config object.
     */
    private List<CustomWidgetSqlConfigDTO> sqlConfigs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getRouterName() {
        return routerName;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public String getRouterPath() {
        return routerPath;
    }

    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    public String getRouterParam() {
        return routerParam;
    }

    public void setRouterParam(String routerParam) {
        this.routerParam = routerParam;
    }

    public String getRouterGroup() {
        return routerGroup;
    }

    public void setRouterGroup(String routerGroup) {
        this.routerGroup = routerGroup;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getUsedWidgetId() {
        return usedWidgetId;
    }

    public void setUsedWidgetId(String usedWidgetId) {
        this.usedWidgetId = usedWidgetId;
    }

    public String getFilterRule() {
        return filterRule;
    }

    public void setFilterRule(String filterRule) {
        this.filterRule = filterRule;
    }

    public String getDataServiceId() {
        return dataServiceId;
    }

    public void setDataServiceId(String dataServiceId) {
        this.dataServiceId = dataServiceId;
    }

    public Integer getUseDataEngine() {
        return useDataEngine;
    }

    public void setUseDataEngine(Integer useDataEngine) {
        this.useDataEngine = useDataEngine;
    }

    public Integer getUseWebFilter() {
        return useWebFilter;
    }

    public void setUseWebFilter(Integer useWebFilter) {
        this.useWebFilter = useWebFilter;
    }

    public String getWebFilterScript() {
        return webFilterScript;
    }

    public void setWebFilterScript(String webFilterScript) {
        this.webFilterScript = webFilterScript;
    }

    public Integer getDigitalTag() {
        return digitalTag;
    }

    public void setDigitalTag(Integer digitalTag) {
        this.digitalTag = digitalTag;
    }

    public Integer getRolePermission() {
        return rolePermission;
    }

    public void setRolePermission(Integer rolePermission) {
        this.rolePermission = rolePermission;
    }

    public Integer getUserPermission() {
        return userPermission;
    }

    public void setUserPermission(Integer userPermission) {
        this.userPermission = userPermission;
    }

    public String getMatterType() {
        return matterType;
    }

    public void setMatterType(String matterType) {
        this.matterType = matterType;
    }

    public String getWebFilterRule() {
        return webFilterRule;
    }

    public void setWebFilterRule(String webFilterRule) {
        this.webFilterRule = webFilterRule;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none was set.
     */
    public List<CustomWidgetDTO> getChildren() {
        return children;
    }

    public void setChildren(List<CustomWidgetDTO> children) {
        this.children = children;
    }

    public List<String> getBusinessIds() {
        return businessIds;
    }

    public void setBusinessIds(List<String> businessIds) {
        this.businessIds = businessIds;
    }

    public List<CustomWidgetSqlConfigDTO> getSqlConfigs() {
        return sqlConfigs;
    }

    public void setSqlConfigs(List<CustomWidgetSqlConfigDTO> sqlConfigs) {
        this.sqlConfigs = sqlConfigs;
    }
}
