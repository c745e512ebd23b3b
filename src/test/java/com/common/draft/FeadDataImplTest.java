/*
 * Exercises FeadDataImpl's edit records end to end on the example session factory, built fresh per
 * test and closed after it. Each test makes rows through the public API, then checks which records
 * each change leaves and under which curdType, using released() for rows that must start with no
 * record. Products whose ext fields are untouched are filed under CATEGORY, and tests that set
 * extType or extValue check that another category is kept apart.
 */
package com.common.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.draft.example.FeadExample;
import com.common.draft.example.Product;
import com.common.draft.model.Comparator;
import com.common.draft.model.CurdType;
import com.common.draft.model.FeadCategory;
import com.common.draft.model.FeadConditionDo;
import com.common.draft.model.FeadConditionUnitDo;
import com.common.draft.model.FeadPageDo;
import com.common.draft.model.FeadPrimaryValue;
import com.common.draft.model.FeadRecordDo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FeadDataImplTest {
    /** The category of a Product whose ext fields are left as they are. */
    private static final FeadCategory CATEGORY = new FeadCategory(0, 0L);

    private SessionFactory sessionFactory;
    private FeadData data;

    @Before
    public void setUp() {
        sessionFactory = FeadExample.sessionFactory();
        // A new FeadDataImpl over the fresh factory.
        data = new FeadDataImpl(sessionFactory);
    }

    @After
    public void tearDown() {
        sessionFactory.close();
    }

    /** A product saved and released, so that it has no edit record. */
    private Product released(String name, int price) {
        Product product = new Product(name, price);
        data.update(product);
        // Clears records of every class in CATEGORY, not only this product's.
        data.releaseSuccess(CATEGORY);
        return product;
    }

    @Test
    public void saveThenQueryAdd() {
        Product apple = new Product("Apple", 3);
        data.update(apple);
        // Loaded by the id read from the ADD record that update() just wrote.
        List<Product> added = data.queryAdd(Product.class, CATEGORY);
        assertEquals(1, added.size());
        assertEquals(apple.getId(), added.get(0).getId());
    }

    @Test
    public void updateAfterReleaseThenQueryUpdate() {
        Product apple = released("Apple", 3);
        apple.setPrice(4);
        // Released, so no record exists and this update writes an UPDATE record rather than ADD.
        data.update(apple);
        List<Product> updated = data.queryUpdate(Product.class, CATEGORY);
        // The row is reloaded from the database, so the merged price 4 shows.
        assertEquals(Integer.valueOf(4), updated.get(0).getPrice());
        assertEquals(Collections.singletonList(apple.getId()), data.queryUpdateIds(Product.class, CATEGORY));
        assertTrue(data.queryAddIds(Product.class, CATEGORY).isEmpty());
    }

    @Test
    public void deleteThenQueryDeleteAndFeadRecord() {
        Product apple = released("Apple", 3);
        // The released row has no record, so this writes a new DELETE record.
        data.delete(apple);
        assertNull(data.queryById(apple.getId(), Product.class));
        assertEquals(Collections.singletonList(apple.getId()), data.queryDelete(Product.class, CATEGORY));
        List<FeadRecordDo> records = data.feadRecord(CATEGORY);
        assertEquals(1, records.size());
        assertEquals(Product.class.getName(), records.get(0).getClassName());
        assertEquals(CurdType.DELETE, records.get(0).getCurdType());
    }

    @Test
    public void queryWithConditionsPagedAndSingle() {
        // Three rows saved in one call, each getting an ADD record.
        data.update(Arrays.asList(new Product("Apple", 3), new Product("Pear", 5), new Product("Plum", 8)));
        // OR of price < 5 and name = Plum matches Apple (3) and Plum (8), but not Pear (5).
        FeadConditionDo cheap = new FeadConditionDo(Product.class, false, Arrays.asList(
                new FeadConditionUnitDo("price", Comparator.LT, 5), new FeadConditionUnitDo("name", Comparator.EQ, "Plum")));
        assertEquals("[Apple(3), Plum(8)]", data.query(cheap).toString());
        // Page 2 of size 1 skips Apple and returns Plum, with a total of 2.
        FeadPageDo<Product> page = data.query(cheap, 2, 1);
        assertEquals(2, page.getTotal());
        assertEquals("[Plum(8)]", page.getDatas().toString());
        Product pear = data.querySingle(new FeadConditionDo(Product.class, true,
                Collections.singletonList(new FeadConditionUnitDo("name", Comparator.EQ, "Pear"))));
        assertEquals("Pear(5)", pear.toString());
    }

    @Test
    public void clearEditRecordAndReleaseSuccessByClassAndCategory() {
        Product other = new Product("Fig", 2);
        // extType 1 files Fig under (1, 0) instead of CATEGORY.
        other.setExtType(1);
        data.update(Arrays.asList(new Product("Apple", 3), other));
        // String has no records, so nothing is deleted and Apple's record remains.
        data.clearEditRecord(CATEGORY, String.class);
        assertEquals(1, data.feadRecordCount(CATEGORY, Product.class));
        // Clears Apple's record; Fig's, in the other category, stays.
        data.releaseSuccess(CATEGORY, Product.class);
        assertEquals(0, data.feadRecordCount(CATEGORY));
        assertEquals(1, data.feadRecordCount(new FeadCategory(1, 0L)));
        data.clearEditRecord(new FeadCategory(1, 0L));
        assertEquals(0, data.feadRecordCount(new FeadCategory(1, 0L)));
    }

    @Test
    public void rollbackDataOfEachCurdType() {
        Product added = new Product("Apple", 3);
        data.update(added);
        // ADD rollback deletes the row and its ADD record.
        data.rollbackData(Collections.singletonList(added), CurdType.ADD);
        assertNull(data.queryById(added.getId(), Product.class));

        Product original = released("Pear", 5);
        // A second instance, so original keeps price 5 as the snapshot.
        Product changed = data.queryById(original.getId(), Product.class);
        changed.setPrice(9);
        // Writes an UPDATE record with price 9.
        data.update(changed);
        // Merges the snapshot back and deletes the UPDATE record.
        data.rollbackData(Collections.singletonList(original), CurdType.UPDATE);
        assertEquals("Pear(5)", data.queryById(original.getId(), Product.class).toString());

        Product deleted = released("Plum", 8);
        data.delete(deleted);
        // Replicate re-inserts Plum under its old id and its DELETE record is removed, so CATEGORY
        // has no records left.
        data.rollbackData(Collections.singletonList(deleted), CurdType.DELETE);
        assertEquals("Plum(8)", data.queryById(deleted.getId(), Product.class).toString());
        assertEquals(0, data.feadRecordCount(CATEGORY));
    }

    @Test
    public void deprecatedOverloadPassesEditIdAndCategory() {
        Product apple = released("Apple", 3);
        // The row has no record yet, so the new DELETE record takes category (7, 70) and editId
        // edit-1 instead of the row's own (0, 0).
        data.deleteById("edit-1", 7, 70L, Product.class, apple.getId());
        List<FeadRecordDo> records = data.feadRecord(new FeadCategory(7, 70L), Product.class);
        assertEquals("edit-1", records.get(0).getEditId());
        assertEquals(Collections.singletonList(apple.getId()), data.queryDelete(Product.class, new FeadCategory(7, 70L)));
    }

    @Test
    public void addStaysAddOnUpdate() {
        Product pear = released("Pear", 5);
        Product apple = new Product("Apple", 3);
        // Writes an ADD record for apple.
        data.update(apple);
        apple.setPrice(4);
        // Apple keeps its ADD record; released pear gets a new UPDATE record, created after
        // apple's.
        data.update(Arrays.asList(apple, pear));
        assertEquals(Collections.singletonList(apple.getId()), data.queryAddIds(Product.class, CATEGORY));
        List<FeadPrimaryValue> modified = data.queryModifyIds(Product.class, CATEGORY);
        // Ordered by record id, apple comes first with isNew true and pear second with false.
        assertEquals(apple.getId().longValue(), modified.get(0).getModelId());
        assertTrue(modified.get(0).isNew());
        assertFalse(modified.get(1).isNew());
        // Page 2 of size 1 holds only pear's id; the total counts both records.
        FeadPageDo page = data.queryModifyIds(Product.class, CATEGORY, 2, 1);
        assertEquals(2, page.getTotal());
        assertEquals(Collections.singletonList(pear.getId()), page.getDatas());
    }

    @Test
    public void deletingAnAddedRowLeavesNoRecord() {
        Product apple = new Product("Apple", 3);
        data.update(apple);
        // Deleting an added row drops its ADD record instead of marking it DELETE.
        data.deleteAll(Product.class, Collections.singletonList(apple.getId()));
        assertEquals(0, data.feadRecordCount(CATEGORY));
    }

    @Test
    public void oneCategoryDoesNotSeeAnothers() {
        Product other = new Product("Fig", 2);
        // extValue 5 files Fig under (0, 5), so each category's queryAdd sees only its own row.
        other.setExtValue(5L);
        data.update(Arrays.asList(new Product("Apple", 3), other));
        assertEquals("[Apple(3)]", data.queryAdd(Product.class, CATEGORY).toString());
        assertEquals("[Fig(2)]", data.queryAdd(Product.class, new FeadCategory(0, 5L)).toString());
    }
}
