/*
 * Persists Room entities through the greenDAO session of the shared DaoManager, which the
 * constructor initialises with the given Context. Writes report success as a boolean. Batch
 * inserts and deletes run inside one transaction. Every write but insertRoom catches any
 * exception, prints it and returns false. Queries return the session's results as they are: a null
 * or empty result means no match.
 */
package com.ixreno.meisen.aplay.db;

import android.content.Context;
import android.util.Log;

import com.ixreno.meisen.aplay.bean.Room;
import com.ixreno.meisen.aplay.gen.RoomDao;

import java.util.List;

public class RoomDaoUtils {
    private static final String TAG = RoomDaoUtils.class.getSimpleName();
    private DaoManager mManager;

    /**
     * The manager is initialised here, so every later getDaoSession call has a session to work
     * with.
     */
    public RoomDaoUtils(Context context) {
        mManager = DaoManager.getInstance();
        mManager.init(context);
    }

    /**
     * 插入一条记录
     */
    public boolean insertRoom(Room entity) {
        boolean flag = false;
        // insert yields the new row id, so success means an id other than -1; an exception is not
        // caught here and reaches the caller.
        flag = mManager.getDaoSession().getRoomDao().insert(entity) != -1;
        Log.i(TAG, "insert Room :" + flag + "-->" + entity.toString());
        return flag;
    }


    /**
     * 插入多条数据，在一个事务中执行
     */
    public boolean insertRooms(final List<Room> list) {
        boolean flag = false;
        try {
            // All insertOrReplace calls share one transaction: a failure on any room aborts it
            // uncommitted and makes the method return false, while rooms whose key already exists
            // are overwritten rather than rejected.
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Room entity : list) {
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
    public boolean updateRoom(Room entity) {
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
    public boolean deleteRoom(Room entity) {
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
    public boolean deleteRooms(final List<Room> list) {
        boolean flag = false;
        try {
            // Deletes either all listed rooms or, if one throws, none of them, returning false in
            // that case.
            mManager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Room entity : list) {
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
            // Empties the Room table; true is returned even when it held no rows.
            mManager.getDaoSession().deleteAll(Room.class);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 查询多条数据
     */
    public List<Room> queryAllRoom() {
        return mManager.getDaoSession().loadAll(Room.class);
    }

    /**
     * 用唯一标识查询Room
     */
    public Room queryRoomById(long key) {
        // Returns null when no room row has this primary key.
        return mManager.getDaoSession().load(Room.class, key);
    }


    /**
     * 使用native sql 查询
     */
    public List<Room> queryRoomByNativeSql(String sql, String[] conditions) {
        // greenDAO appends sql after its own SELECT over the Room table, with conditions bound to
        // the ? placeholders.
        return mManager.getDaoSession().queryRaw(Room.class, sql, conditions);
    }


    /**
     * 使用queryBuilder 查询
     */
    public List<Room> queryRoomByQueryBuilder(long id) {
        // Matches on the _id column through a query builder and returns a list, empty when nothing
        // matches.
        return mManager.getDaoSession().queryBuilder(Room.class).where(RoomDao.Properties._id.eq(id)).list();
    }

}
