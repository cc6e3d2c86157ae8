/*
 * JPA mapping of the link table between custom widgets and business ids, with one row per pairing
 * and an optional sort number. The id comes from AssignedUuidGenerator, so a row saved with a
 * preset id keeps it. The index on F_CUSTOMWIDGETSID lets all links of one widget be found without
 * scanning the table. The accessors only read and write fields to implement CustomWidgetBusiness.
 */
package com.melnelor.widget.entities;

import com.melnelor.common.util.data.DistSerializable;
import com.melnelor.widget.CustomWidgetBusiness;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "DC_CUSTOM_WIDGETS_BUSINESS", indexes= {
        @Index(columnList = "F_CUSTOMWIDGETSID")
})
public class CustomWidgetBusinessEntity implements DistSerializable,CustomWidgetBusiness {

    private static final long serialVersionUID = -2931708473591270156L;
    
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "com.melnelor.widget.entities.AssignedUuidGenerator")
    @Column(name = "ID", length = 40, nullable = false, unique = true)
    private String id;

    // Plain column with no relationship mapping or foreign key. Keeping it pointed at an existing
    // widget row is up to the code that writes it.
    @Column(name = "F_CUSTOMWIDGETSID", length = 100)
    private String customWidgetId;

    @Column(name = "F_BUSINESSID", length = 100)
    private String businessId;

    // Nullable, so rows without a sort number store SQL NULL rather than 0.
    @Column(name = "F_SORTNO")
    private Integer sortNo;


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
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    @Override
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
