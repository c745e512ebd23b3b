package com.common.draft.model;

/**
 * What an edit did to a row.
 */
public enum CurdType {
    /**
     * Stored by name in FeadRecordDo, so a renamed constant no longer matches stored records.
     */
    ADD, UPDATE, DELETE
}
