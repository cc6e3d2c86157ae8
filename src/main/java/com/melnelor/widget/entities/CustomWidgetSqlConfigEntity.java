/*
 * Maps the CustomWidgetSqlConfig contract onto the table DC_CUSTOM_WIDGETS_SQLCONFIG as a JPA
 * entity with plain field-backed accessors. Hibernate assigns the id when a new row is persisted.
 * The indexes cover lookups by widget id, by SQL config id, by the pair, and by the id together
 * with the pair.
 */
package com.melnelor.widget.entities;

import com.melnelor.common.util.data.DistSerializable;
import com.melnelor.widget.CustomWidgetSqlConfig;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "DC_CUSTOM_WIDGETS_SQLCONFIG", indexes= {
        @Index(columnList = "F_CUSTOMWIDGETSID"),
        @Index(columnList = "F_SQLCONFIGID"),
        @Index(columnList = "F_CUSTOMWIDGETSID,F_SQLCONFIGID"),
        @Index(columnList = "ID,F_CUSTOMWIDGETSID,F_SQLCONFIGID")
})
public class CustomWidgetSqlConfigEntity implements DistSerializable,CustomWidgetSqlConfig {

    private static final long serialVersionUID = -5191751598628079058L;
    
    // The Hibernate "uuid" strategy produces a 32-character hex string, which fits the
    // 40-character unique column.
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid")
    @Column(name = "ID", length = 40, nullable = false, unique = true)
    private String id;

    // The column is not nullable, so persisting with a null widget id fails at the database;
    // values are limited to 100 characters.
    @Column(name = "F_CUSTOMWIDGETSID", length = 100, nullable = false)
    private String customWidgetId;

    @Column(name = "F_SQLCONFIGID", length = 100, nullable = false)
    private String sqlConfigId;

    // type is required as well and is capped at 50 characters.
    @Column(name = "F_TYPE", length = 50, nullable = false)
    private String type;
    
    // The length is 20971520 bytes, which is 20 × 1024 × 1024 or 20 MiB. The column has no
    // nullable=false, so a header may be absent.
    @Lob
    @Column(name = "F_TABLE_HEADER", length = 20971520)
    private byte[] tableHeader;


    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getCustomWidgetId() {
        return customWidgetId;
    }

    @Override
    public void setCustomWidgetId(String customWidgetId) {
        this.customWidgetId = customWidgetId;
    }

    @Override
    public String getSqlConfigId() {
        return sqlConfigId;
    }

    @Override
    public void setSqlConfigId(String sqlConfigId) {
        this.sqlConfigId = sqlConfigId;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    // The array reference is stored without copying, so later changes the caller makes to that
    // array show up in this entity.
    @Override
    public void setTableHeader(byte[] tableHeader) {
        this.tableHeader = tableHeader;
    }

    // The internal array is returned directly, so any change a caller makes to it alters the
    // entity's state.
    @Override
    public byte[] getTableHeader() {
        return tableHeader;
    }
}
