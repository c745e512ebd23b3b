package com.common.draft.model;

/**
 * One condition: a property, a comparator and the value it is compared with.
 */
public class FeadConditionUnitDo {
    private final String property;
    private final Comparator comparator;
    /**
     * The value's type must suit property and comparator: 5, not "5", for an int price; IN takes a
     * non-empty List or array.
     */
    private final Object value;

    public FeadConditionUnitDo(String property, Comparator comparator, Object value) {
        this.property = property;
        this.comparator = comparator;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public Object getValue() {
        return value;
    }
}
