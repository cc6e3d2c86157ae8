/*
 * Serializable carrier for one link between a custom widget and a business id, with a sort
 * position. It mirrors the columns of the business link entity and holds no logic, so each getter
 * returns exactly what its setter stored.
 */
package com.melnelor.api.widget.dto;

import java.io.Serializable;

public class CustomWidgetBusinessDTO implements Serializable {

    private static final long serialVersionUID = 5520417356412693985L;

    private String id;
    private String customWidgetId;
    private String businessId;
    /**
     * This is a nullable Integer, so an unset position travels as null rather than 0.
     */
    private Integer sortNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomWidgetId() {
        return customWidgetId;
    }

    public void setCustomWidgetId(String customWidgetId) {
        this.customWidgetId = customWidgetId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
