package com.common.draft;

import com.common.draft.model.CurdType;
import com.common.draft.model.FeadCategory;
import com.common.draft.model.FeadConditionDo;
import com.common.draft.model.FeadPageDo;
import com.common.draft.model.FeadPrimaryValue;
import com.common.draft.model.FeadRecordDo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Data access for the draft tables: writes, reads and deletes of entities, plus queries over what
 * was added, changed or deleted in them.
 */
public interface FeadData {
    /**
     * 添加实体类，包含实体类的是不是要减状态
     *
     * @param model 实体类
     */
    void update(FeadBase model);

    /**
     * 批量添加实体类及参数的回滚数据，包含实体类的是不是要减状态
     *
     * @param models       实体类列表
     */
    <T> void update(Iterable<T> models);

    /**
     * Both update overloads with editId are deprecated; the overloads without editId should be
     * used for new code.
     */
    @Deprecated
    void update(String editId, FeadBase model);

    /**
     * 批量更新
     *
     * @param models 实体类列表
     */
    @Deprecated
    <T> void update(String editId, Iterable<T> models);

    /**
     * 获取标准表中全部的数据
     *
     * @param conditionDo 查询条件
     * @param <T>         数据类型
     * @return 查询的数据列表
     */
    <T> List<T> query(FeadConditionDo conditionDo);

    /**
     * 分页查询宽表数据
     *
     * @param conditionDo
     * @param pageNo
     * @param pageSize
     * @param <T>
     * @return FeadPageDo
     */

    <T> FeadPageDo<T> query(FeadConditionDo conditionDo, int pageNo, int pageSize);

    /**
     * 获取签出的实体类
     *
     * @param conditionDo 条件
     * @param <T>         数据类型
     * @return 查询的数据
     */
    <T> T querySingle(FeadConditionDo conditionDo);

    /**
     * 查询full表
     *
     * @param id    表的id
     * @param clazz 数据类型
     * @param <T>   返回数据类型
     * @return 返回数据
     */
    <T> T queryById(long id, Class clazz);

    /**
     * 下拉列表联级菜单时使用
     *
     * @param id      表的id
     * @param clazz   数据类型
     * @param extCode 联级菜单查询条件
     */
    @Deprecated
    <T> T queryById(long id, Class clazz, String extCode);

    /**
     * 删除实体,删除实体类及参数的回滚数据，包含实体类的是不是要减状态
     *
     * @param model 要删除的实体类
     */
    void delete(FeadBase model);

    /**
     * 删除
     *
     * @param clazz
     * @param id
     */
    void deleteById(Class clazz, long id);

    /**
     * 批量删除
     *
     * @param clazz
     * @param ids
     */
    void deleteAll(Class clazz, List<Long> ids);

    /**
     * 批量删除
     *
     * @param models
     * @param <T>
     */
    <T> void deleteAll(Iterable<T> models);

    /**
     * 删除
     *
     * @param conditionDo 条件
     */
    void delete(FeadConditionDo conditionDo);

    /**
     * 删除宽表数据,
     *
     * @param editId
     * @param clazz
     * @param id
     */
    @Deprecated
    void deleteById(String editId, Class clazz, final long id);

    /**
     * 批量删除宽表数据
     *
     * @param editId
     * @param clazz
     * @param ids
     */
    @Deprecated
    void deleteAll(String editId, Class clazz, List<Long> ids);

    /**
     * 删除宽表数据,
     *
     * @param editId
     * @param extType
     * @param extValue
     * @param clazz
     * @param id
     */
    @Deprecated
    void deleteById(String editId, int extType, long extValue, Class clazz, long id);

    /**
     * 批量删除
     *
     * @param editId
     * @param extType
     * @param extValue
     * @param clazz
     * @param ids
     */
    @Deprecated
    void deleteAll(String editId, int extType, long extValue, Class clazz, List<Long> ids);

    /**
     * 删除宽表数据,
     *
     * @param extType
     * @param extValue
     * @param conditionDo
     */
    @Deprecated
    void delete(int extType, long extValue, FeadConditionDo conditionDo);

    /**
     * 删除实体,删除实体类及参数的回滚数据，包含实体类的是不是要减状态
     *
     * @param editId 修改记录Id
     * @param model  要删除的实体类
     */
    @Deprecated
    void delete(String editId, FeadBase model);

    /**
     * 批量删除
     *
     * @param editId
     * @param models
     */
    @Deprecated
    <T> void deleteAll(String editId, Iterable<T> models);

    /**
     * 查询宽表中的添加的数据
     *
     * @param clazz       实体类的类模板
     * @param conditionDo 查询条件
     * @param <T>         数据类型
     * @return 查新的数据列表
     */
    <T> List<T> queryAdd(Class clazz, FeadCategory conditionDo);

    /**
     * 查询宽表中的修改的数据
     *
     * @param clazz       实体类的类模板
     * @param conditionDo 查询条件
     * @param <T>         数据类型
     * @return 查询的数据
     */
    <T> List<T> queryUpdate(Class clazz, FeadCategory conditionDo);

    /**
     * 查询宽表中被删除的数据
     *
     * @param clazz       实体类的模板
     * @param conditionDo 查询条件
     * @return 返回数据
     */
    List<Long> queryDelete(Class clazz, FeadCategory conditionDo);

    /**
     * 查询宽表中被新增的数据Id[]
     *
     * @param clazz       实体类的模板
     * @param conditionDo 查询条件
     * @return 返回数据
     */
    List<Long> queryAddIds(Class clazz, FeadCategory conditionDo);

    /**
     * 查询宽表中被修改的数据Id[]
     *
     * @param clazz       实体类的模板
     * @param conditionDo 查询条件
     * @return 返回数据
     */
    List<Long> queryUpdateIds(Class clazz, FeadCategory conditionDo);

    /**
     * 分页查询宽表中被修改的模块数据的ModelId[]
     *
     * @param clazz       实体类的模板
     * @param conditionDo 查询条件
     * @param pageNo      页号
     * @param pageSize    每页条数
     * @return 返回数据
     */
    FeadPageDo queryModifyIds(Class clazz, FeadCategory conditionDo, int pageNo, int pageSize);

    /**
     * 查询宽表中被修改的模块数据的ModelId[]及是否是new数据
     *
     * @param clazz       实体类的模板
     * @param conditionDo 查询条件
     * @return 返回数据
     */
    List<FeadPrimaryValue> queryModifyIds(Class clazz, FeadCategory conditionDo);


    /**
     * 获取相关模块临时表中修改记录数
     *
     * @param conditionDo
     * @param clazz
     * @return
     */
    long feadRecordCount(FeadCategory conditionDo, Class clazz);


    /**
     * 获取相关模块临时表中修改记录数
     *
     * @param conditionDo
     * @return
     */
    long feadRecordCount(FeadCategory conditionDo);

    /**
     * 清空编辑记录
     *
     * @param conditionDo 条件
     * @param clazzs       要清空的数据
     */
    void clearEditRecord(FeadCategory conditionDo, Class... clazzs);

    /**
     * 获取相关模块临时表中修改记录
     *
     * @param conditionDo
     * @param clazz
     * @return
     */
    List<FeadRecordDo> feadRecord(FeadCategory conditionDo, Class clazz);

    /**
     * 获取相关模块临时表中修改记录
     *
     * @param conditionDo
     * @return
     */
    List<FeadRecordDo> feadRecord(FeadCategory conditionDo);

    /**
     * 发布成功时，删除下载编译记录
     *
     * @param conditionDo 条件
     * @param clazz       数据类型
     */
    void releaseSuccess(FeadCategory conditionDo, Class clazz);

    /**
     * Same as the overload above, but not limited to a single entity class.
     */
    void releaseSuccess(FeadCategory conditionDo);

    /**
     * 批量回滚实体类的数据
     *
     * @param datas      数据列表
     * @param curdType   数据是新增还是什么
     * @param <T>        数据类型
     */
    <T> void rollbackData(List<T> datas, CurdType curdType);

    /**
     * Gives direct Hibernate access for work this interface does not cover.
     */
    SessionFactory getSessionFactory();

    Session getSession();
}
