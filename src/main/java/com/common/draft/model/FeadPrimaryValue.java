package com.common.draft.model;

/**
 * The id of an edited row, and whether it was added and is not released yet.
 */
public class FeadPrimaryValue {
    private final long modelId;
    /**
     * True only for an ADD record; UPDATE and DELETE give false.
     */
    private final boolean isNew;

    public FeadPrimaryValue(long modelId, boolean isNew) {
        this.modelId = modelId;
        this.isNew = isNew;
    }

    public long getModelId() {
        return modelId;
    }

    public boolean isNew() {
        return isNew;
    }
}
