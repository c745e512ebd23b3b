/*
 * Turns one FeadConditionUnitDo (a property name, a Comparator and a value) into a query filter in
 * one of three forms, or tests it in memory. parseCondition builds a JPA Criteria Predicate on a
 * given Root. parseConditionStr builds a query text fragment with a named parameter.
 * parseDraftParams appends a Hibernate Criterion to a conjunction or disjunction, which callers
 * can pass back in to chain conditions. compareValue sends the same comparators to the static
 * compare helpers, which test a property value directly. Every method is static, and the logger is
 * the only shared state.
 */
package com.common.draft;

import com.common.draft.model.Comparator;
import com.common.draft.model.FeadConditionUnitDo;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

public class FeadComparator {
    /**
     * Used only by the IN branch of parseCondition; parseDraftParams writes its IN error to
     * standard output instead.
     */
    private static final Logger logger = LogManager.getLogger(FeadComparator.class);

    /**
     * 设置宽表的查询条件
     *
     * @param draftConditionDo 条件
     * @param criteriaBuilder  参数
     * @param root             实体
     * @return
     */
    public static Predicate parseCondition(FeadConditionUnitDo draftConditionDo, CriteriaBuilder criteriaBuilder, Root<?> root) {
        // A null condition yields null rather than a Predicate, so callers must skip it when
        // combining predicates; any non-null condition either yields a Predicate or throws.
        if (draftConditionDo == null) {
            return null;
        }
        Predicate predicate = null;
        // A null comparator makes the switch throw NullPointerException; a comparator with no case
        // falls to default, leaves predicate null and ends in the exception after the switch.
        switch (draftConditionDo.getComparator()) {
            case EQ:
                // EQ and NE pass the value untyped, leaving its binding to the JPA provider;
                // root.get resolves the property name against the entity and fails for an unknown
                // attribute.
                predicate = criteriaBuilder.equal(root.get(draftConditionDo.getProperty()), draftConditionDo.getValue());
                break;
            case GE:
                // The four range comparators accept only Number values; GE with the String "5",
                // for example, leaves predicate null and ends in the IllegalArgumentException
                // below.
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = criteriaBuilder.ge(root.get(draftConditionDo.getProperty()), (Number) draftConditionDo.getValue());
                }
                break;
            case GT:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = criteriaBuilder.gt(root.get(draftConditionDo.getProperty()), (Number) draftConditionDo.getValue());
                }
                break;
            case LE:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = criteriaBuilder.le(root.get(draftConditionDo.getProperty()), (Number) draftConditionDo.getValue());
                }
                break;
            case LT:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = criteriaBuilder.lt(root.get(draftConditionDo.getProperty()), (Number) draftConditionDo.getValue());
                }
                break;
            case NE:
                predicate = criteriaBuilder.notEqual(root.get(draftConditionDo.getProperty()), draftConditionDo.getValue());
                break;
            case LIKE:
                // Column and pattern are both lower-cased, so "%Ab%" becomes "%ab%" and matches a
                // stored "xABy"; no wildcards are added, so a value without % or _ matches only
                // the whole text.
                if (draftConditionDo.getValue() instanceof String) {
                    predicate = criteriaBuilder.like(criteriaBuilder.lower(root.get(draftConditionDo.getProperty())),
                            ((String) draftConditionDo.getValue()).toLowerCase());
                }
                break;
            case IN:
                // The IN expression is created before the value is examined so the branches below
                // can add members one at a time through value().
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get(draftConditionDo.getProperty()));
                Object listParams = draftConditionDo.getValue();
                // Only arrays of reference types pass the Object[] test below, so a primitive
                // long[] lands in the logging branch.
                if (listParams != null) {
                    // An array of objects (a Long[], say) and a List both add IN members; an
                    // empty one of either sets in to null.
                    if (listParams instanceof Object[]) {
                        Object[] paramsList = ((Object[]) listParams);
                        if (paramsList.length == 0) {
                            in = null;
                        } else {
                            for (Object param : paramsList) {
                                in.value(param);
                            }
                        }
                    } else if (listParams instanceof List) {
                        List<Object> paramsList = (List) listParams;
                        // An empty list sets in to null, so the method throws instead of
                        // producing an IN with no members.
                        if (paramsList.size() == 0) {
                            in = null;
                        } else {
                            for (Object obj : paramsList) {
                                in.value(obj);
                            }
                        }
                    } else {
                        // An unsupported value type is logged and sets in to null, so the method
                        // throws instead of producing an IN with no members.
                        logger.error("[DraftData:parseCondition] Condition Error:" + listParams);
                        in = null;
                    }
                } else {
                    in = null;
                }

                predicate = in;
                break;
            case IS_NULL:
                predicate = criteriaBuilder.isNull(root.get(draftConditionDo.getProperty()));
                break;
            case IS_NOT_NULL:
                predicate = criteriaBuilder.isNotNull(root.get(draftConditionDo.getProperty()));
                break;
            // The empty tests use the Criteria collection operations, so the property must name a
            // collection-valued attribute; the null tests work on any attribute.
            case IS_EMPTY:
                predicate = criteriaBuilder.isEmpty(root.get(draftConditionDo.getProperty()));
                break;
            case IS_NOT_EMPTY:
                predicate = criteriaBuilder.isNotEmpty(root.get(draftConditionDo.getProperty()));
                break;
            default:
                break;
        }
        // Reached for a failed type check, an empty or unusable IN value, or an unlisted
        // comparator; the message names only the property.
        if (predicate == null) {
            throw new IllegalArgumentException("filed type error! Property:" + draftConditionDo.getProperty());
        }
        return predicate;
    }


    /**
     * 将条件进行解析，拼接成查询语句
     *
     * @param draftConditionDo
     * @return
     */
    public static String parseConditionStr(FeadConditionUnitDo draftConditionDo) {

        // As in parseCondition, a null condition gives null and any other either gives a fragment
        // or throws.
        if (draftConditionDo == null) {
            return null;
        }
        String predicate = null;
        // The property name is both the path in the text and the parameter name, so the caller
        // must bind a parameter of that exact name: "age" with GE and 18 gives "age >= :age",
        // bound as age=18. The value is only type-checked, never written into the text.
        switch (draftConditionDo.getComparator()) {
            case EQ:
                // Only EQ's fragment starts with a space, so callers joining fragments must add
                // their own separators.
                predicate = String.format(" %s= :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                break;
            case GE:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = String.format("%s >= :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                }
                break;
            case GT:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = String.format("%s > :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                }
                break;
            case LE:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = String.format("%s <= :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                }
                break;
            case LT:
                if (draftConditionDo.getValue() instanceof Number) {
                    predicate = String.format("%s < :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                }
                break;
            case NE:
                predicate = String.format("%s!= :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                break;
            case LIKE:
                // Unlike parseCondition there is no String check and no lower-casing here, so the
                // bound value supplies any wildcards and case follows the database.
                predicate = String.format("%s like :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                break;
            case IN:
                Object listParams = draftConditionDo.getValue();
                // Only a List is accepted for IN here; an Object[] value, which the other two
                // builders take, leaves predicate null and throws.
                if (listParams instanceof List) {
                    predicate = String.format("%s in :%s", draftConditionDo.getProperty(), draftConditionDo.getProperty());
                }
                break;
            case IS_NULL:
                // The null and empty fragments contain no parameter, so nothing has to be bound
                // for them.
                predicate = String.format("%s is null", draftConditionDo.getProperty());
                break;
            case IS_NOT_NULL:
                predicate = String.format("%s is not null", draftConditionDo.getProperty());
                break;
            case IS_EMPTY:
                predicate = String.format("%s is empty", draftConditionDo.getProperty());
                break;
            case IS_NOT_EMPTY:
                predicate = String.format("%s is not empty", draftConditionDo.getProperty());
                break;
            default:
                break;

        }
        if (predicate == null) {
            throw new IllegalArgumentException("filed type error! Property:" + draftConditionDo.getProperty());
        }
        return predicate;
    }

    public static Junction parseDraftParams(FeadConditionUnitDo draftConditionDo, boolean isAnd, Junction junction) {
        // With no junction passed in, a new AND (isAnd true) or OR junction is made; a junction
        // passed in is appended to and isAnd is ignored, so feeding the result back across three
        // calls yields (a and b and c).
        if (junction == null) {
            junction = isAnd ? Restrictions.conjunction() : Restrictions.disjunction();
        }

        // No null check on draftConditionDo here, unlike the two methods above; unlisted
        // comparators add nothing and the junction comes back unchanged.
        switch (draftConditionDo.getComparator()) {
            case EQ:
                junction.add(Restrictions.eq(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case GE:
                // Range comparators skip the Number check made by the other builders, leaving
                // value typing to Hibernate.
                junction.add(Restrictions.ge(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case GT:
                junction.add(Restrictions.gt(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case LE:
                junction.add(Restrictions.le(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case LT:
                junction.add(Restrictions.lt(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case NE:
                junction.add(Restrictions.ne(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case LIKE:
                // The value is passed unchanged, without the lower-casing parseCondition applies.
                junction.add(Restrictions.like(draftConditionDo.getProperty(), draftConditionDo.getValue()));
                break;
            case IN:
                Object listParams = draftConditionDo.getValue();
                // An array of objects and a List are both turned into an IN restriction.
                if (listParams instanceof Object[]) {
                    junction.add(Restrictions.in(draftConditionDo.getProperty(), (Object[]) listParams));
                } else if (listParams instanceof List) {
                    // This Restrictions.in overload takes Object[], so the List is copied to an
                    // array; an empty list or array still adds an IN restriction here.
                    junction.add(Restrictions.in(draftConditionDo.getProperty(), ((List) listParams).toArray()));
                } else {
                    // Anything that is neither an array nor a List, null included, is reported on
                    // stdout and refused rather than leaving the junction without this condition.
                    System.out.println("Condition Error:" + listParams);
                    throw new IllegalArgumentException("filed type error! Property:" + draftConditionDo.getProperty());
                }
                break;
            case IS_NULL:
                junction.add(Restrictions.isNull(draftConditionDo.getProperty()));
                break;
            case IS_NOT_NULL:
                junction.add(Restrictions.isNotNull(draftConditionDo.getProperty()));
                break;
            case IS_EMPTY:
                junction.add(Restrictions.isEmpty(draftConditionDo.getProperty()));
                break;
            case IS_NOT_EMPTY:
                junction.add(Restrictions.isNotEmpty(draftConditionDo.getProperty()));
                break;

            default:
                break;

        }
        return junction;
    }

    /**
     * 比较函数, 通用实现. 可能会报classCastException
     *
     * @param prop  属性值
     * @param value 目标值
     * @param comp  比较符
     * @return 是否成立
     */
    public static boolean compareValue(Object prop, Object value, Comparator comp) {

        boolean result = false;
        // LIKE has no case, and with no default any unlisted comparator leaves result false; a
        // null comp throws NullPointerException.
        switch (comp) {
            case EQ:
                result = compareEq(prop, value);
                break;
            case GE:
                result = compareGe(prop, value);
                break;
            case GT:
                result = compareGt(prop, value);
                break;
            case IN:
                // The unchecked cast means an Object[] value throws the ClassCastException the doc
                // comment warns of.
                result = compareIn(prop, (List) value);
                break;
            case LE:
                result = compareLe(prop, value);
                break;
            case LT:
                result = compareLt(prop, value);
                break;
            case NE:
                result = compareNe(prop, value);
                break;
            case IS_NULL:
                result = compareIsNull(prop);
                break;
            case IS_NOT_NULL:
                result = compareIsNotNull(prop);
                break;
            case IS_EMPTY:
                result = compareIsEmpty(prop);
                break;
            case IS_NOT_EMPTY:
                result = compareIsNotEmpty(prop);
                break;
        }

        return result;
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否相等
     */

    public static <T> boolean compareEq(T prop, T value) {
        // Either side null gives false, so two nulls are not equal here; equals is type-sensitive,
        // so Integer 1 against Long 1L is false.
        if (prop == null || value == null) {
            return false;
        }
        return prop.equals(value);
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否不等
     */
    public static <T> boolean compareNe(T prop, T value) {
        // Nulls give false here too, so NE is not the negation of EQ: with prop null and value 5,
        // compareEq and compareNe both return false.
        if (prop == null || value == null) {
            return false;
        }
        return !prop.equals(value);
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否大于
     */
    public static <T> boolean compareGt(T prop, T value) {
        // The exact-class check makes mixed numeric types never compare (Integer 5 against Long 3L
        // is false) and keeps the casts below from failing.
        if (prop == null || value == null || prop.getClass() != value.getClass()) {
            return false;
        }
        if (prop instanceof Integer) {
            return Integer.compare((Integer) prop, (Integer) value) > 0;
        } else if (prop instanceof Long) {
            return Long.compare((Long) prop, (Long) value) > 0;
        } else if (prop instanceof Float) {
            return Float.compare((Float) prop, (Float) value) > 0;
        } else if (prop instanceof Double) {
            // Double.compare orders NaN above every value and -0.0 below 0.0, so compareGt(NaN,
            // 1.0) is true though NaN > 1.0 is false.
            return Double.compare((Double) prop, (Double) value) > 0;
        } else if (prop instanceof String) {
            // Strings compare by UTF-16 code unit, not numerically: "10" is not greater than "9"
            // because '1' sorts before '9'.
            String s = (String) prop;
            String t = (String) value;
            return s.compareTo(t) > 0;
        } else {
            // Other types, such as BigDecimal, pass the class check but give false whatever their
            // values.
            return false;
        }
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否大于等于
     */
    public static <T> boolean compareGe(T prop, T value) {
        // Same rules as compareGt with >= 0, so compareGe(3, 3) is true, while Integer 3 against
        // Long 3L stays false.
        if (prop == null || value == null || prop.getClass() != value.getClass()) {
            return false;
        }
        if (prop instanceof Integer) {
            return Integer.compare((Integer) prop, (Integer) value) >= 0;
        } else if (prop instanceof Long) {
            return Long.compare((Long) prop, (Long) value) >= 0;
        } else if (prop instanceof Float) {
            return Float.compare((Float) prop, (Float) value) >= 0;
        } else if (prop instanceof Double) {
            return Double.compare((Double) prop, (Double) value) >= 0;
        } else if (prop instanceof String) {
            String s = (String) prop;
            String t = (String) value;
            return s.compareTo(t) >= 0;
        } else {
            return false;
        }
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否小于
     */
    public static <T> boolean compareLt(T prop, T value) {
        // Mirrors compareGt with the sign reversed; compareLt("apple", "banana") is true because
        // 'a' sorts before 'b'.
        if (prop == null || value == null || prop.getClass() != value.getClass()) {
            return false;
        }
        if (prop instanceof Integer) {
            return Integer.compare((Integer) prop, (Integer) value) < 0;
        } else if (prop instanceof Long) {
            return Long.compare((Long) prop, (Long) value) < 0;
        } else if (prop instanceof Float) {
            return Float.compare((Float) prop, (Float) value) < 0;
        } else if (prop instanceof Double) {
            return Double.compare((Double) prop, (Double) value) < 0;
        } else if (prop instanceof String) {
            String s = (String) prop;
            String t = (String) value;
            return s.compareTo(t) < 0;
        } else {
            return false;
        }
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否小于等于
     */
    public static <T> boolean compareLe(T prop, T value) {
        // Includes equality, so compareLe(2L, 2L) is true; for mixed classes or unsupported types,
        // compareLe and compareGt are both false.
        if (prop == null || value == null || prop.getClass() != value.getClass()) {
            return false;
        }
        if (prop instanceof Integer) {
            return Integer.compare((Integer) prop, (Integer) value) <= 0;
        } else if (prop instanceof Long) {
            return Long.compare((Long) prop, (Long) value) <= 0;
        } else if (prop instanceof Float) {
            return Float.compare((Float) prop, (Float) value) <= 0;
        } else if (prop instanceof Double) {
            return Double.compare((Double) prop, (Double) value) <= 0;
        } else if (prop instanceof String) {
            String s = (String) prop;
            String t = (String) value;
            return s.compareTo(t) <= 0;
        } else {
            return false;
        }
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param <T>   属性类型
     * @return 是否为null
     */
    public static <T> boolean compareIsNull(T prop) {
        return prop == null;
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param <T>   属性类型
     * @return 是否不为null
     */
    public static <T> boolean compareIsNotNull(T prop) {
        return prop != null;
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param <T>   属性类型
     * @return 是否为null
     */
    public static <T> boolean compareIsEmpty(T prop) {
        // Tests only for null, the same check as compareIsNull; an empty collection is a non-null
        // object and gives false.
        return prop == null;
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param <T>   属性类型
     * @return 是否不为null
     */
    public static <T> boolean compareIsNotEmpty(T prop) {
        // Likewise true for any non-null value, empty collections included.
        return prop != null;
    }

    /**
     * 比较函数, 通用实现.
     *
     * @param prop  属性值
     * @param value 目标值
     * @param <T>   属性类型
     * @return 是否包含, 场景: xxx之一
     */
    public static <T> boolean compareIn(T prop, List<T> value) {
        // A null prop gives false, as in compareEq; a null list throws NullPointerException.
        boolean in = false;
        // Matches by equals with the type sensitivity of compareEq and stops at the first hit; an
        // empty list gives false.
        for (T val : value) {
            if (prop != null && prop.equals(val)) {
                in = true;
                break;
            }
        }
        return in;
    }

}
