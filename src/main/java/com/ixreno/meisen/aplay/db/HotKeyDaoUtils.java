/*
 * Persists HotKey entities through the greenDAO session held by the shared DaoManager, which each
 * instance initialises with a Context in its constructor. Write methods return a boolean. The
 * multi-row writes wrap their loop in one transaction. Every write except insertHotKey catches any
 * exception, prints it and reports false. Reads go straight to the session and return what it
 * yields; the id lookups use either load or a query builder on the _id property.
 */
package com.ixreno.meisen.aplay.db;

import android.content.Context;
import android.util.Log;

import com.ixreno.meisen.aplay.bean.HotKey;
import com.ixreno.meisen.aplay.gen.HotKeyDao;

import java.util.List;

public class HotKeyDaoUtils {
    private static final String TAG = HotKeyDaoUtils.class.getSimpleName();
    private DaoManager mManager;

    /**
     * init is called with the context here, so the session is set up before any method below asks
     * DaoManager for it.
     */
    public HotKeyDaoUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录
     */
    public boolean insertHotKey(HotKey entity) {
        boolean flag = false;
        // greenDAO's insert returns the new row id, so any value other than -1 counts as success;
        // nothing here catches exceptions, so a failing insert throws out of this method instead
        // of returning false.
        flag = mManager.getDaoSession().getHotKeyDao().insert(entity) != -1;
        Log.i(TAG, "insert GLight :" + flag + "-->" + entity.toString());
        return flag;
    }


    /**
     * 插入多条数据，在一个事务中执行
     */
    public boolean insertHotKeys(final List<HotKey> list) {
        boolean flag = false;
        try {
            // runInTx runs the whole loop in one database transaction: if any insertOrReplace
            // throws, the exception leaves runInTx before flag is set, the transaction is not
            // committed, and false is returned. insertOrReplace lets an entity whose key already
            // exists overwrite that row instead of failing.
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (HotKey entity : list) {
                        mManager.getDaoSession().insertOrReplace(entity);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 修改一条数据
     */
    public boolean updateHotKey(HotKey entity) {
        boolean flag = false;
        try {
            mManager.getDaoSession().update(entity);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 删除单条记录
     */
    public boolean deleteHotKey(HotKey entity) {
        boolean flag = false;
        try {
            mManager.getDaoSession().delete(entity);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除多条数据，在一个事务中执行
     */
    public boolean deleteHotKeys(final List<HotKey> list) {
        boolean flag = false;
        try {
            // Same transaction pattern as insertHotKeys, so either every listed entity is deleted
            // or, on an exception, none are and false is returned.
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (HotKey entity : list) {
                        mManager.getDaoSession().delete(entity);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 删除所有数据
     */
    public boolean deleteAll() {
        boolean flag = false;
        try {
            // Clears the whole HotKey table in one call; an already empty table still returns
            // true.
            mManager.getDaoSession().deleteAll(HotKey.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询多条数据
     */
    public List<HotKey> queryAllHotKey() {
        return mManager.getDaoSession().loadAll(HotKey.class);
    }

    /**
     * 用唯一标识查询HotKey
     */
    public HotKey queryHotKeyById(long key) {
        // Loads by primary key; the result is null when no row has this key.
        return mManager.getDaoSession().load(HotKey.class, key);
    }


    /**
     * 使用native sql 查询
     */
    public List<HotKey> queryHotKeyByNativeSql(String sql, String[] conditions) {
        // sql is the clause greenDAO appends to its own SELECT over the HotKey table, and
        // conditions fill its ? placeholders in order.
        return mManager.getDaoSession().queryRaw(HotKey.class, sql, conditions);
    }


    /**
     * 使用queryBuilder 查询
     */
    public List<HotKey> queryHotKeyByQueryBuilder(long key) {
        // Same key lookup as queryHotKeyById but through a query builder, so the result is a list,
        // empty when no row has this _id.
        return mManager.getDaoSession().queryBuilder(HotKey.class).where(HotKeyDao.Properties._id.eq(key)).list();
    }

}
