/*
 * Serializable link between a custom widget and one SQL configuration, named by customWidgetId and
 * sqlConfigId, with a type and a table header string for that binding. It can also embed the
 * referenced SqlConfigDTO itself, so a reader need not resolve sqlConfigId separately. The
 * embedded object and sqlConfigId are set independently, so a caller filling both must keep them
 * matching.
 */
package com.melnelor.api.widget.dto;

import com.melnelor.api.data.sql.dto.SqlConfigDTO;

import java.io.Serializable;

public class CustomWidgetSqlConfigDTO implements Serializable {

    private static final long serialVersionUID = -8107345270338721906L;

    private String id;
    private String customWidgetId;
    private String sqlConfigId;
    private String type;
    private String tableHeader;
    /**
     * Holds the reference passed in. No copy is made, and it may be null.
     */
    private SqlConfigDTO sqlConfigDTO;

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

    public String getSqlConfigId() {
        return sqlConfigId;
    }

    public void setSqlConfigId(String sqlConfigId) {
        this.sqlConfigId = sqlConfigId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTableHeader() {
        return tableHeader;
    }

    public void setTableHeader(String tableHeader) {
        this.tableHeader = tableHeader;
    }

    public SqlConfigDTO getSqlConfigDTO() {
        return sqlConfigDTO;
    }

    public void setSqlConfigDTO(SqlConfigDTO sqlConfigDTO) {
        this.sqlConfigDTO = sqlConfigDTO;
    }
}
