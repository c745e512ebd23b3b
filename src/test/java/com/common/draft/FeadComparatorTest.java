/*
 * Checks FeadComparator's ways of turning a condition unit into a query against a small Product
 * table: a JPA criteria predicate, an HQL fragment with a named parameter, and a chained Hibernate
 * Criteria junction. It also checks compareValue, which compares two values in memory. Each test
 * shares one session whose transaction holds the three saved products; the transaction is never
 * committed.
 */
package com.common.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.common.draft.example.FeadExample;
import com.common.draft.example.Product;
import com.common.draft.model.Comparator;
import com.common.draft.model.FeadConditionUnitDo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FeadComparatorTest {
    private SessionFactory sessionFactory;
    private Session session;

    @Before
    public void setUp() {
        // A new session factory per test, closed again in tearDown.
        sessionFactory = FeadExample.sessionFactory();
        session = sessionFactory.openSession();
        session.beginTransaction();
        // Ids are generated in save order, so ordering by id gives Apple, banana, Cherry; banana
        // alone is in lower case.
        for (Product product : Arrays.asList(new Product("Apple", 3), new Product("banana", 5), new Product("Cherry", 8))) {
            session.save(product);
        }
        // Sends the inserts to the database so the queries below, in the same transaction, find
        // them.
        session.flush();
    }

    @After
    public void tearDown() {
        session.close();
        sessionFactory.close();
    }

    private static FeadConditionUnitDo unit(String property, Comparator comparator, Object value) {
        return new FeadConditionUnitDo(property, comparator, value);
    }

    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) {
            names.add(product.getName());
        }
        return names;
    }

    /**
     * Builds a JPA query with the unit's predicate as its only condition and returns the matching
     * names in id order.
     */
    private List<String> select(FeadConditionUnitDo unit) {
        CriteriaBuilder builder = session.getCriteriaBuilder();
        CriteriaQuery<Product> query = builder.createQuery(Product.class);
        Root<Product> root = query.from(Product.class);
        query.where(FeadComparator.parseCondition(unit, builder, root)).orderBy(builder.asc(root.get("id")));
        return names(session.createQuery(query).getResultList());
    }

    @Test
    public void parseConditionSelectsRows() {
        // price >= 5 selects banana (5) and Cherry (8).
        assertEquals(Arrays.asList("banana", "Cherry"), select(unit("price", Comparator.GE, 5)));
        // The upper-case pattern is expected to match the lower-case name banana.
        assertEquals(Arrays.asList("banana"), select(unit("name", Comparator.LIKE, "%AN%")));
        assertEquals(Arrays.asList("Apple", "Cherry"), select(unit("price", Comparator.IN, Arrays.asList(3, 8))));
        // IN accepts an array as well as a List.
        assertEquals(Arrays.asList("banana"), select(unit("price", Comparator.IN, new Integer[]{5})));
    }

    @Test
    public void parseConditionRejectsValuesItCannotUse() {
        // Expected rejections: a String against the numeric price, an empty list for IN, and a
        // Set, which is neither a List nor an array, for IN.
        assertThrows(IllegalArgumentException.class, () -> select(unit("price", Comparator.GE, "5")));
        assertThrows(IllegalArgumentException.class, () -> select(unit("price", Comparator.IN, Collections.emptyList())));
        assertThrows(IllegalArgumentException.class, () -> select(unit("price", Comparator.IN, Collections.singleton(5))));
    }

    @Test
    public void parseConditionStrSelectsRowsByNamedParameter() {
        FeadConditionUnitDo unit = unit("price", Comparator.GE, 5);
        // The fragment names its parameter after the property, so the value is bound under
        // unit.getProperty().
        List<Product> products = session.createQuery("from Product where " + FeadComparator.parseConditionStr(unit)
                + " order by id", Product.class).setParameter(unit.getProperty(), unit.getValue()).list();
        assertEquals(Arrays.asList("banana", "Cherry"), names(products));
        // Unlike parseCondition, the string form rejects an array for IN.
        assertThrows(IllegalArgumentException.class,
                () -> FeadComparator.parseConditionStr(unit("price", Comparator.IN, new Integer[]{5})));
    }

    /**
     * Chains the units as FeadDataImpl's criteria() does; every test passes at least one unit.
     */
    private List<String> criteria(boolean isAnd, FeadConditionUnitDo... units) {
        Junction junction = null;
        for (FeadConditionUnitDo unit : units) {
            junction = FeadComparator.parseDraftParams(unit, isAnd, junction);
        }
        return names(session.createCriteria(Product.class).add(junction).addOrder(Order.asc("id")).list());
    }

    @Test
    public void parseDraftParamsChainsIntoJunction() {
        // AND of price >= 5 and price < 8 leaves banana; OR of name = Apple and price > 6 gives
        // Apple and Cherry.
        assertEquals(Arrays.asList("banana"), criteria(true, unit("price", Comparator.GE, 5), unit("price", Comparator.LT, 8)));
        assertEquals(Arrays.asList("Apple", "Cherry"),
                criteria(false, unit("name", Comparator.EQ, "Apple"), unit("price", Comparator.GT, 6)));
        // IN {3, 8} AND price >= 5 leaves only Cherry.
        assertEquals(Arrays.asList("Cherry"), criteria(true, unit("price", Comparator.IN, new Integer[]{3, 8}),
                unit("price", Comparator.GE, 5)));
        assertEquals(Arrays.asList("banana"), criteria(true, unit("name", Comparator.LIKE, "%an%")));
        assertThrows(IllegalArgumentException.class, () -> criteria(true, unit("price", Comparator.IN, Collections.singleton(5))));
    }

    @Test
    public void compareValueRules() {
        // A null on either side makes EQ and NE false.
        assertFalse(FeadComparator.compareValue(null, 1, Comparator.EQ));
        assertFalse(FeadComparator.compareValue(1, null, Comparator.NE));
        assertTrue(FeadComparator.compareValue(5, 3, Comparator.GT));
        // 3L >= 5L is false.
        assertFalse(FeadComparator.compareValue(3L, 5L, Comparator.GE));
        // Expected true because "Z" orders before "a".
        assertTrue(FeadComparator.compareValue("Z", "a", Comparator.LT));
        // An Integer against a Long is expected to give false.
        assertFalse(FeadComparator.compareValue(5, 3L, Comparator.GT));
        assertTrue(FeadComparator.compareValue(2, Arrays.asList(1, 2), Comparator.IN));
        assertFalse(FeadComparator.compareValue(4, Arrays.asList(1, 2), Comparator.IN));
        // A null value is not IN the list.
        assertFalse(FeadComparator.compareValue(null, Arrays.asList(1, 2), Comparator.IN));
        assertTrue(FeadComparator.compareValue(null, null, Comparator.IS_NULL));
        // Expected false for an empty string under IS_EMPTY.
        assertFalse(FeadComparator.compareValue("", null, Comparator.IS_EMPTY));
    }
}
