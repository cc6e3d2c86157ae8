/*
 * Declares the property contract for a customized widget record as paired getters and setters,
 * with no behavior or state of its own. The first group of properties matches Widget's, and the
 * later groups add data-source, filtering, permission and matter-type settings.
 * CustomWidgetSqlConfig and CustomWidgetBusiness each refer to such a record by the string in
 * their customWidgetId property.
 */
package com.melnelor.widget;

import java.util.Date;

public interface CustomWidget {
    public String getId();
    public void setId(String id);
    public String getName();
    public void setName(String name);
    public String getType();
    public void setType(String type);
    public String getUrl();
    public void setUrl(String url);
    public Integer getSortNo();
    public void setSortNo(Integer sortNo);
    public Date getCreateTime();
    public void setCreateTime(Date createTime);
    public String getIcon();
    public void setIcon(String icon);
    public String getDesc();
    public void setDesc(String desc);

    /**
     * Apart from widgetId, which Widget lacks, this group repeats Widget's parent, router,
     * component, operate and usedWidgetId properties.
     */
    public String getParentId();
    public void setParentId(String parentId);
    public String getWidgetId();
    public void setWidgetId(String widgetId);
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
    
    /**
     * filterRule, webFilterScript and webFilterRule are three separate properties, so setting one
     * leaves the others unchanged.
     */
    public String getFilterRule();
    public void setFilterRule(String filterRule);
    public String getDataServiceId();
    public void setDataServiceId(String dataServiceId);
    /**
     * The flag-like values here are Integer, not int, so they can be null when unset, and unboxing
     * them to int then throws NullPointerException.
     */
    public Integer getUseDataEngine();
    public void setUseDataEngine(Integer useDataEngine);
    public Integer getUseWebFilter();
    public void setUseWebFilter(Integer useWebFilter);
    public String getWebFilterScript();
    public void setWebFilterScript(String webFilterScript);
    public Integer getDigitalTag();
    public void setDigitalTag(Integer digitalTag);
    public Integer getRolePermission();
    public void setRolePermission(Integer rolePermission);
    
    /**
     * userPermission is held apart from rolePermission, and each is set on its own.
     */
    public Integer getUserPermission();
    public void setUserPermission(Integer userPermission);
    
    public String getMatterType();
    public void setMatterType(String matterType);
    
    public String getWebFilterRule();
    public void setWebFilterRule(String webFilterRule);
}
