/*
 * Walks one draft cycle through FeadDataImpl on a fresh H2 database and prints each result. Three
 * products are saved and released, then one is repriced, one deleted and one added before the add,
 * update and delete queries, the edit records and a paged price query are printed. A second
 * releaseSuccess follows, and the record count is printed after it. The helper product gives every
 * entity type 1 and value 100L, the same pair the category is built from.
 */
package com.common.draft.example;

import com.common.draft.FeadData;
import com.common.draft.FeadDataImpl;
import com.common.draft.model.Comparator;
import com.common.draft.model.FeadCategory;
import com.common.draft.model.FeadConditionDo;
import com.common.draft.model.FeadConditionUnitDo;
import com.common.draft.model.FeadPageDo;
import com.common.draft.model.FeadRecordDo;

import java.util.Arrays;
import java.util.Collections;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.cfg.Configuration;

/**
 * Saves, changes and deletes a few products through FeadDataImpl on H2 in memory, and prints
 * what the edit records tell of them.
 */
public class FeadExample {

    /**
     * A new SessionFactory on an empty H2 database in memory, mapping Product and FeadRecordDo.
     */
    public static SessionFactory sessionFactory() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, and
        // "create" builds the schema anew on each start.
        return new Configuration()
                .setProperty(AvailableSettings.URL, "jdbc:h2:mem:draft;DB_CLOSE_DELAY=-1")
                .setProperty(AvailableSettings.HBM2DDL_AUTO, "create")
                .addAnnotatedClass(Product.class)
                .addAnnotatedClass(FeadRecordDo.class)
                .buildSessionFactory();
    }

    public static void main(String[] args) {
        SessionFactory sessionFactory = sessionFactory();
        FeadData data = new FeadDataImpl(sessionFactory);
        // Built from 1 and 100L, matching the type and value that product sets on each entity.
        FeadCategory category = new FeadCategory(1, 100L);
        Product apple = product("Apple", 3);
        Product pear = product("Pear", 5);
        Product plum = product("Plum", 8);
        data.update(Arrays.asList(apple, pear, plum));
        data.releaseSuccess(category);
        System.out.println("released: " + Arrays.asList(apple, pear, plum));

        // Repricing pear, deleting plum and adding Fig gives the three queries below one case each
        // to report.
        pear.setPrice(6);
        data.update(pear);
        data.delete(plum);
        data.update(product("Fig", 4));
        System.out.println("queryAdd: " + data.queryAdd(Product.class, category));
        System.out.println("queryUpdate: " + data.queryUpdate(Product.class, category));
        System.out.println("queryDelete: " + data.queryDelete(Product.class, category));
        for (FeadRecordDo record : data.feadRecord(category)) {
            System.out.println("feadRecord: " + record.getClassName() + " " + record.getModelId() + " " + record.getCurdType());
        }
        // GE includes the bound, so Fig at price 4 meets the condition along with any pricier
        // product.
        FeadPageDo<Product> page = data.query(new FeadConditionDo(Product.class, true,
                Collections.singletonList(new FeadConditionUnitDo("price", Comparator.GE, 4))), 1, 2);
        System.out.println("price >= 4, page 1 of size 2: " + page.getDatas() + ", total " + page.getTotal());

        // The record count printed next shows what this second release leaves behind.
        data.releaseSuccess(category);
        System.out.println("records after releaseSuccess: " + data.feadRecordCount(category));
        sessionFactory.close();
    }

    /**
     * Both values are set before any call to update.
     */
    private static Product product(String name, int price) {
        Product product = new Product(name, price);
        product.setExtType(1);
        product.setExtValue(100L);
        return product;
    }
}
