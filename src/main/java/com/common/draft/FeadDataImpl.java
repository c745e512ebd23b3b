/*
 * Stores draft entities through Hibernate and, beside each added, changed or deleted row, keeps a
 * FeadRecordDo naming the row's class, id, change kind and extType/extValue category. Writes go
 * through update, deleteRows or deleteModels, which change the row and then call record() in the
 * same transaction, so a row and its record commit or roll back together. Reads of rows build a
 * Criteria from the condition's units; reads and deletes of records build HQL through recordQuery.
 * releaseSuccess and clearEditRecord drop records and leave rows as they are, while rollbackData
 * restores rows and then drops their records. The session factory is the only shared state.
 */
package com.common.draft;

import com.common.draft.model.CurdType;
import com.common.draft.model.FeadCategory;
import com.common.draft.model.FeadConditionDo;
import com.common.draft.model.FeadConditionUnitDo;
import com.common.draft.model.FeadPageDo;
import com.common.draft.model.FeadPrimaryValue;
import com.common.draft.model.FeadRecordDo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Criteria;
import org.hibernate.ReplicationMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;

/**
 * FeadData on a Hibernate SessionFactory that maps FeadRecordDo beside the draft entities. Every
 * write also keeps the row's edit record, at most one per row; each method runs in a session and
 * transaction of its own.
 */
public class FeadDataImpl implements FeadData {
    /**
     * Only shared state; every public call, and getSession, opens a fresh session from it.
     */
    private final SessionFactory sessionFactory;

    /**
     * @param sessionFactory the caller's factory, mapping FeadRecordDo and the FeadBase entities
     */
    public FeadDataImpl(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public void update(FeadBase model) {
        // No editId is given, so the record stores null for it; the same holds for the other
        // non-deprecated writes.
        update(null, Collections.singletonList(model));
    }

    @Override
    public <T> void update(Iterable<T> models) {
        update(null, models);
    }

    @Override
    @Deprecated
    public void update(String editId, FeadBase model) {
        update(editId, Collections.singletonList(model));
    }

    @Override
    @Deprecated
    public <T> void update(String editId, Iterable<T> models) {
        // A ClassCastException or any other failure on one row rolls back the whole batch, rows
        // and records alike, because they share one transaction.
        inTransaction(session -> {
            for (T row : models) {
                FeadBase model = (FeadBase) row;
                // A null id means the row was never stored; save assigns the generated id, so
                // record() sees a non-null modelId.
                if (model.getId() == null) {
                    session.save(model);
                    record(session, model, CurdType.ADD, editId, null);
                } else {
                    // merge copies the row's state onto the persistent instance; the passed object
                    // keeps its id, which is all record() needs.
                    session.merge(model);
                    // If the row already has an ADD record, record() leaves it, so a row added and
                    // then updated before release still reads as added.
                    record(session, model, CurdType.UPDATE, editId, null);
                }
            }
            return null;
        });
    }

    @Override
    public <T> List<T> query(FeadConditionDo conditionDo) {
        // Ordering by id keeps the result stable, which the paged overload below relies on as
        // well.
        return inTransaction(session -> criteria(session, conditionDo).addOrder(Order.asc("id")).list());
    }

    @Override
    public <T> FeadPageDo<T> query(FeadConditionDo conditionDo, int pageNo, int pageSize) {
        return inTransaction(session -> {
            // A second Criteria is built for the page because setting a projection changes the
            // Criteria it is set on.
            long total = (Long) criteria(session, conditionDo).setProjection(Projections.rowCount()).uniqueResult();
            // pageNo counts from 1: pageNo 2 and pageSize 1 give firstResult 1 and maxResults 1,
            // which is the second match.
            List<T> datas = criteria(session, conditionDo).addOrder(Order.asc("id"))
                    .setFirstResult((pageNo - 1) * pageSize).setMaxResults(pageSize).list();
            return new FeadPageDo<>(pageNo, pageSize, total, datas);
        });
    }

    @Override
    public <T> T querySingle(FeadConditionDo conditionDo) {
        // Null when nothing matches; more than one match makes uniqueResult throw.
        return inTransaction(session -> (T) criteria(session, conditionDo).uniqueResult());
    }

    @Override
    public <T> T queryById(long id, Class clazz) {
        // Null when no row has the id; the session closes on return, so the row comes back
        // detached.
        return inTransaction(session -> (T) session.get(clazz, id));
    }

    @Override
    @Deprecated
    public <T> T queryById(long id, Class clazz, String extCode) {
        // extCode is not used.
        return queryById(id, clazz);
    }

    @Override
    public void delete(FeadBase model) {
        // A null category lets a new DELETE record take the row's own extType and extValue.
        deleteModels(null, null, Collections.singletonList(model));
    }

    @Override
    public void deleteById(Class clazz, long id) {
        // Ids with no row are skipped in deleteRows without error.
        deleteRows(null, null, clazz, Collections.singletonList(id));
    }

    @Override
    public void deleteAll(Class clazz, List<Long> ids) {
        deleteRows(null, null, clazz, ids);
    }

    @Override
    public <T> void deleteAll(Iterable<T> models) {
        deleteModels(null, null, models);
    }

    @Override
    public void delete(FeadConditionDo conditionDo) {
        // The matching rows are read in one transaction and deleted in another.
        deleteModels(null, null, query(conditionDo));
    }

    @Override
    @Deprecated
    public void deleteById(String editId, Class clazz, long id) {
        deleteRows(editId, null, clazz, Collections.singletonList(id));
    }

    @Override
    @Deprecated
    public void deleteAll(String editId, Class clazz, List<Long> ids) {
        deleteRows(editId, null, clazz, ids);
    }

    @Override
    @Deprecated
    public void deleteById(String editId, int extType, long extValue, Class clazz, long id) {
        // The category applies only when the row has no record yet; an existing record keeps its
        // own category and only its curdType changes.
        deleteRows(editId, new FeadCategory(extType, extValue), clazz, Collections.singletonList(id));
    }

    @Override
    @Deprecated
    public void deleteAll(String editId, int extType, long extValue, Class clazz, List<Long> ids) {
        deleteRows(editId, new FeadCategory(extType, extValue), clazz, ids);
    }

    @Override
    @Deprecated
    public void delete(int extType, long extValue, FeadConditionDo conditionDo) {
        deleteModels(null, new FeadCategory(extType, extValue), query(conditionDo));
    }

    @Override
    @Deprecated
    public void delete(String editId, FeadBase model) {
        deleteModels(editId, null, Collections.singletonList(model));
    }

    @Override
    @Deprecated
    public <T> void deleteAll(String editId, Iterable<T> models) {
        deleteModels(editId, null, models);
    }

    @Override
    public <T> List<T> queryAdd(Class clazz, FeadCategory conditionDo) {
        // The ids come from ADD records in one transaction, and the rows are loaded by those ids
        // in a second.
        return rows(clazz, queryAddIds(clazz, conditionDo));
    }

    @Override
    public <T> List<T> queryUpdate(Class clazz, FeadCategory conditionDo) {
        return rows(clazz, queryUpdateIds(clazz, conditionDo));
    }

    @Override
    public List<Long> queryDelete(Class clazz, FeadCategory conditionDo) {
        // Only ids are returned, since the deleted rows no longer exist.
        return modelIds(clazz, conditionDo, CurdType.DELETE);
    }

    @Override
    public List<Long> queryAddIds(Class clazz, FeadCategory conditionDo) {
        return modelIds(clazz, conditionDo, CurdType.ADD);
    }

    @Override
    public List<Long> queryUpdateIds(Class clazz, FeadCategory conditionDo) {
        return modelIds(clazz, conditionDo, CurdType.UPDATE);
    }

    @Override
    public FeadPageDo queryModifyIds(Class clazz, FeadCategory conditionDo, int pageNo, int pageSize) {
        // Records of every curdType are paged in record-id order, which is the order they were
        // created; the total comes from a separate count in another transaction.
        List<Long> datas = inTransaction(session -> recordQuery(session, "select modelId from FeadRecordDo %s order by id",
                conditionDo, clazz, null).setFirstResult((pageNo - 1) * pageSize).setMaxResults(pageSize).list());
        return new FeadPageDo<>(pageNo, pageSize, feadRecordCount(conditionDo, clazz), datas);
    }

    @Override
    public List<FeadPrimaryValue> queryModifyIds(Class clazz, FeadCategory conditionDo) {
        List<FeadPrimaryValue> values = new ArrayList<>();
        for (FeadRecordDo record : feadRecord(conditionDo, clazz)) {
            // isNew is true only for ADD records; UPDATE and DELETE records both give false.
            values.add(new FeadPrimaryValue(record.getModelId(), record.getCurdType() == CurdType.ADD));
        }
        return values;
    }

    @Override
    public long feadRecordCount(FeadCategory conditionDo, Class clazz) {
        return inTransaction(session -> (Long) recordQuery(session, "select count(*) from FeadRecordDo %s",
                conditionDo, clazz, null).uniqueResult());
    }

    @Override
    public long feadRecordCount(FeadCategory conditionDo) {
        // A null class drops the className filter, so records of every class in the category are
        // counted.
        return feadRecordCount(conditionDo, null);
    }

    @Override
    public void clearEditRecord(FeadCategory conditionDo, Class... clazzs) {
        inTransaction(session -> {
            // With no classes given, every record of the category is deleted; a class with no
            // records in the category deletes nothing.
            if (clazzs.length == 0) {
                recordQuery(session, "delete FeadRecordDo %s", conditionDo, null, null).executeUpdate();
            }
            for (Class clazz : clazzs) {
                recordQuery(session, "delete FeadRecordDo %s", conditionDo, clazz, null).executeUpdate();
            }
            return null;
        });
    }

    @Override
    public List<FeadRecordDo> feadRecord(FeadCategory conditionDo, Class clazz) {
        return inTransaction(session -> recordQuery(session, "from FeadRecordDo %s order by id", conditionDo, clazz, null).list());
    }

    @Override
    public List<FeadRecordDo> feadRecord(FeadCategory conditionDo) {
        return feadRecord(conditionDo, null);
    }

    @Override
    public void releaseSuccess(FeadCategory conditionDo, Class clazz) {
        // Only the records go; the rows stay as they are, so their next change starts a new
        // record.
        clearEditRecord(conditionDo, clazz);
    }

    @Override
    public void releaseSuccess(FeadCategory conditionDo) {
        clearEditRecord(conditionDo);
    }

    @Override
    public <T> void rollbackData(List<T> datas, CurdType curdType) {
        // The datas are snapshots kept by the caller, and one curdType applies to all of them.
        inTransaction(session -> {
            for (T row : datas) {
                if (curdType == CurdType.ADD) {
                    session.delete(row);
                } else if (curdType == CurdType.UPDATE) {
                    session.merge(row);
                } else {
                    session.replicate(row, ReplicationMode.OVERWRITE);
                }
                // The record is found by class and id alone, whatever its category.
                FeadRecordDo record = findRecord(session, (FeadBase) row);
                if (record != null) {
                    session.delete(record);
                }
            }
            return null;
        });
    }

    @Override
    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    @Override
    public Session getSession() {
        // The session is opened outside any transaction; the caller must close it.
        return sessionFactory.openSession();
    }

    /**
     * Runs the work in a new session and transaction, which is rolled back when the work fails.
     */
    private <R> R inTransaction(Function<Session, R> work) {
        // Try-with-resources closes the session on every path, after any rollback in the finally
        // block.
        try (Session session = sessionFactory.openSession()) {
            Transaction transaction = session.beginTransaction();
            try {
                R result = work.apply(session);
                transaction.commit();
                return result;
            } finally {
                // The transaction is still active only when the work or the commit threw; the
                // rollback runs and that exception still propagates.
                if (transaction.isActive()) {
                    transaction.rollback();
                }
            }
        }
    }

    /**
     * A Criteria over the query's class with its units joined into one junction.
     */
    private Criteria criteria(Session session, FeadConditionDo conditionDo) {
        // Each unit is handed the junction built so far and returns it extended; with no units the
        // Criteria has no restriction and matches every row of the class.
        Criteria criteria = session.createCriteria(conditionDo.getClazz());
        Junction junction = null;
        for (FeadConditionUnitDo unit : conditionDo.getUnits()) {
            junction = FeadComparator.parseDraftParams(unit, conditionDo.isAnd(), junction);
        }
        if (junction != null) {
            criteria.add(junction);
        }
        return criteria;
    }

    /**
     * The rows of clazz with the given ids, ordered by id.
     */
    private <T> List<T> rows(Class clazz, List<Long> ids) {
        // An empty id list returns at once, without opening a session or building an IN over
        // nothing.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        return inTransaction(session -> session.createCriteria(clazz).add(Restrictions.in("id", ids))
                .addOrder(Order.asc("id")).list());
    }

    /**
     * The modelIds of the category's records of clazz with the given curdType.
     */
    private List<Long> modelIds(Class clazz, FeadCategory category, CurdType curdType) {
        // Ordered by record id, so ids come in the order their records were created.
        return inTransaction(session -> recordQuery(session, "select modelId from FeadRecordDo %s order by id",
                category, clazz, curdType).list());
    }

    /**
     * The HQL with %s replaced by the where clause over the category's records, of clazz and of
     * curdType where these are not null, and its parameters bound.
     */
    private Query recordQuery(Session session, String hql, FeadCategory category, Class clazz, CurdType curdType) {
        // For clazz Product and curdType ADD, the select used by modelIds becomes "select modelId
        // from FeadRecordDo where extType = :extType and extValue = :extValue and className =
        // :className and curdType = :curdType order by id".
        Query query = session.createQuery(String.format(hql, "where extType = :extType and extValue = :extValue"
                + (clazz == null ? "" : " and className = :className")
                + (curdType == null ? "" : " and curdType = :curdType")));
        // The category must not be null; its getters are called unconditionally.
        query.setParameter("extType", category.getExtType());
        query.setParameter("extValue", category.getExtValue());
        if (clazz != null) {
            // The fully qualified class name, matching what record() stores.
            query.setParameter("className", clazz.getName());
        }
        if (curdType != null) {
            query.setParameter("curdType", curdType);
        }
        return query;
    }

    private FeadRecordDo findRecord(Session session, FeadBase model) {
        // uniqueResult throws if two records ever match, so record() must keep one record per
        // class and id.
        return session.createQuery("from FeadRecordDo where className = :className and modelId = :modelId", FeadRecordDo.class)
                .setParameter("className", model.getClass().getName())
                .setParameter("modelId", model.getId())
                .uniqueResult();
    }

    /**
     * Keeps the row's edit record after curdType: a new record takes the given category, or the
     * row's own when it is null. An existing record stays on update; on delete an ADD record goes
     * and any other becomes DELETE.
     */
    private void record(Session session, FeadBase model, CurdType curdType, String editId, FeadCategory category) {
        // An existing record is left alone on ADD or UPDATE, so its first curdType, category and
        // editId stay.
        FeadRecordDo record = findRecord(session, model);
        if (record == null) {
            // For example, a Product with extType 0 and extValue 5 and no category passed is filed
            // under (0, 5).
            FeadCategory scope = category != null ? category : new FeadCategory(model.getExtType(), model.getExtValue());
            session.save(new FeadRecordDo(model.getClass().getName(), model.getId(), curdType,
                    scope.getExtType(), scope.getExtValue(), editId));
        } else if (curdType == CurdType.DELETE) {
            // An added row that is deleted before release leaves no record, since nothing of it
            // needs restoring; an UPDATE record turns into DELETE.
            if (record.getCurdType() == CurdType.ADD) {
                session.delete(record);
            } else {
                record.setCurdType(CurdType.DELETE);
            }
        }
    }

    private void deleteRows(String editId, FeadCategory category, Class clazz, List<Long> ids) {
        inTransaction(session -> {
            for (Long id : ids) {
                // The row is loaded in this session so that delete and record() act on a managed
                // instance with its class and ext fields.
                Object row = session.get(clazz, id);
                if (row != null) {
                    session.delete(row);
                    record(session, (FeadBase) row, CurdType.DELETE, editId, category);
                }
            }
            return null;
        });
    }

    private <T> void deleteModels(String editId, FeadCategory category, Iterable<T> models) {
        inTransaction(session -> {
            for (T row : models) {
                // The rows are passed in as they are, and their own ids and ext fields feed
                // record().
                session.delete(row);
                record(session, (FeadBase) row, CurdType.DELETE, editId, category);
            }
            return null;
        });
    }
}
