package com.common.draft.model;

/**
 * The scope that edit records belong to: an extType and extValue pair.
 */
public class FeadCategory {
    /**
     * Records match a category only when both values are equal.
     */
    private final int extType;
    private final long extValue;

    public FeadCategory(int extType, long extValue) {
        this.extType = extType;
        this.extValue = extValue;
    }

    public int getExtType() {
        return extType;
    }

    public long getExtValue() {
        return extValue;
    }
}
