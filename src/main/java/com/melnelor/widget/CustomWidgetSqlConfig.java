/*
 * Declares a link record that joins a custom widget id to a SQL config id, with a type and a
 * binary table header.
 */
package com.melnelor.widget;

public interface CustomWidgetSqlConfig {

    public String getId();
    public void setId(String id);
    public String getCustomWidgetId();
    public void setCustomWidgetId(String customWidgetId);
    public String getSqlConfigId();
    public void setSqlConfigId(String sqlConfigId);
    public String getType();
    public void setType(String type);
    /**
     * The entity implementation returns the stored array itself, so callers share it with the
     * record.
     */
    public byte[] getTableHeader();
    public void setTableHeader(byte[] tableHeader);
}
