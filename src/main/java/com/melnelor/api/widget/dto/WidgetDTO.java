/*
 * Serializable transfer object for one base widget, carrying the same columns as the widget entity
 * plus a children list that nests further WidgetDTOs into a tree. The flat parentId and the nested
 * children express the same parent relation in two forms. No logic here keeps them consistent, so
 * whoever builds the tree sets both. Compared with CustomWidgetDTO, it lacks widgetId, the data
 * and filter settings, the permission numbers and the business and SQL lists.
 */
package com.melnelor.api.widget.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class WidgetDTO implements Serializable {

    /**
     * Fixed serialization id. A changed value makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3318473064185573286L;

    private String id;
    private String name;
    private String type;
    private String url;
    /**
     * Nullable Integer, so any code ordering widgets by it must handle null.
     */
    private Integer sortNo;
    private String parentId;
    /**
     * Mutable Date kept by reference, so changing the passed instance later changes this DTO too.
     */
    private Date createTime;
    private String icon;
    private String desc;
    private String routerName;
    private String routerPath;
    private String routerParam;
    private String routerGroup;
    private String component;
    private String componentType;
    private String operate;
    private String usedWidgetId;
    /**
     * Nested children, each itself a WidgetDTO, so recursing over getChildren walks the whole
     * tree. The list reference is stored as given.
     */
    private List<WidgetDTO> children;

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

    /**
     * Returns null when no children were set, so recursive walkers must check before iterating.
     */
    public List<WidgetDTO> getChildren() {
        return children;
    }

    public void setChildren(List<WidgetDTO> children) {
        this.children = children;
    }
}
