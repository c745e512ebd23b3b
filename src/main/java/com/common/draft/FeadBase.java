package com.common.draft;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * The base of every draft entity: its id, and the extType and extValue pair that its edit
 * records are filed under.
 */
@MappedSuperclass
public abstract class FeadBase {
    /**
     * Null until first saved; FeadDataImpl.update inserts when it is null and merges otherwise.
     */
    @Id
    @GeneratedValue
    private Long id;
    /**
     * Copied into a new edit record's category; both default to 0.
     */
    private int extType;
    private long extValue;

    public Long getId() {
        return id;
    }

    public int getExtType() {
        return extType;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public long getExtValue() {
        return extValue;
    }

    public void setExtValue(long extValue) {
        this.extValue = extValue;
    }
}
