package com.melnelor.widget;

public interface CustomWidgetBusiness {

    public String getId();
    public void setId(String id);
    public String getCustomWidgetId();
    public void setCustomWidgetId(String customWidgetId);
    public String getBusinessId();
    public void setBusinessId(String businessId);
    /**
     * sortNo is a boxed Integer and may be null. Guard it before unboxing.
     */
    public Integer getSortNo();
    public void setSortNo(Integer sortNo);
}
