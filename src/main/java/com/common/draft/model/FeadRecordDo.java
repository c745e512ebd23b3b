/*
 * Entity persisted by FeadDataImpl, one row per edited draft row, created when a draft row is
 * first changed and read back by category, class and curdType.
 */
package com.common.draft.model;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * One edit record: what was last done to the row modelId of the entity class className.
 */
@Entity
public class FeadRecordDo {
    /**
     * Generated on save; ordering by this id gives record creation order.
     */
    @Id
    @GeneratedValue
    private Long id;
    /**
     * Fully qualified class name, taken from getClass().getName().
     */
    private String className;
    private long modelId;
    /**
     * Stored as the constant's name, so queries bind the enum and compare by name.
     */
    @Enumerated(EnumType.STRING)
    private CurdType curdType;
    private int extType;
    private long extValue;
    /**
     * Null when written through any non-deprecated write.
     */
    private String editId;

    /**
     * No-argument constructor for Hibernate to instantiate loaded records.
     */
    public FeadRecordDo() {
    }

    /**
     * The id stays null until the record is saved.
     */
    public FeadRecordDo(String className, long modelId, CurdType curdType, int extType, long extValue, String editId) {
        this.className = className;
        this.modelId = modelId;
        this.curdType = curdType;
        this.extType = extType;
        this.extValue = extValue;
        this.editId = editId;
    }

    public Long getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public long getModelId() {
        return modelId;
    }

    public CurdType getCurdType() {
        return curdType;
    }

    public void setCurdType(CurdType curdType) {
        this.curdType = curdType;
    }

    public int getExtType() {
        return extType;
    }

    public long getExtValue() {
        return extValue;
    }

    public String getEditId() {
        return editId;
    }
}
