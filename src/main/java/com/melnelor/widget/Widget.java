/*
 * Declares the property contract for a basic widget record as paired getters and setters, with no
 * behavior of its own. It holds the same properties as the first part of CustomWidget but has no
 * widgetId. It also lacks every CustomWidget property from filterRule onward, so code that copies
 * a Widget into a CustomWidget must fill those fields separately.
 */
package com.melnelor.widget;

import java.util.Date;

public interface Widget {
    public String getId();
    public void setId(String id);
    public String getName();
    public void setName(String name);
    public String getType();
    public void setType(String type);
    public String getUrl();
    public void setUrl(String url);
    /**
     * sortNo is an Integer and may be null, so comparisons that unbox it need a null check.
     */
    public Integer getSortNo();
    public void setSortNo(Integer sortNo);
    public String getParentId();
    public void setParentId(String parentId);
    public Date getCreateTime();
    public void setCreateTime(Date createTime);
    public String getIcon();
    public void setIcon(String icon);
    public String getDesc();
    public void setDesc(String desc);
    public String getRouterName();
    public void setRouterName(String routerName);
    public String getRouterPath();
    public void setRouterPath(String routerPath);
    public String getRouterParam();
    public void setRouterParam(String routerParam);
    public String getRouterGroup();
    public void setRouterGroup(String routerGroup);
    public String getComponent();
    public void setComponent(String component);
    public String getComponentType();
    public void setComponentType(String componentType);
    public String getOperate();
    public void setOperate(String operate);
    public String getUsedWidgetId();
    public void setUsedWidgetId(String usedWidgetId);
}
