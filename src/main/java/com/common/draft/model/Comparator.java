package com.common.draft.model;

/**
 * The comparison that one condition applies between a property and its value.
 */
public enum Comparator {
    /**
     * FeadComparator reads each constant to build or test one condition.
     */
    EQ, NE, GT, GE, LT, LE, LIKE, IN, IS_NULL, IS_NOT_NULL, IS_EMPTY, IS_NOT_EMPTY
}
