package com.common.draft.model;

import java.util.List;

/**
 * One query: the entity class, and its conditions joined by AND (isAnd true) or OR (false).
 */
public class FeadConditionDo {
    private final Class clazz;
    private final boolean and;
    private final List<FeadConditionUnitDo> units;

    /**
     * units must not be null; empty units give no restriction, and isAnd joins all units alike.
     */
    public FeadConditionDo(Class clazz, boolean isAnd, List<FeadConditionUnitDo> units) {
        this.clazz = clazz;
        this.and = isAnd;
        this.units = units;
    }

    public Class getClazz() {
        return clazz;
    }

    public boolean isAnd() {
        return and;
    }

    public List<FeadConditionUnitDo> getUnits() {
        return units;
    }
}
