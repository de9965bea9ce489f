package com.ixreno.meisen.aplay.db;

import android.content.Context;

import com.ixreno.meisen.aplay.gen.DaoMaster;
import com.ixreno.meisen.aplay.gen.DaoSession;

/**
 * 数据库管理：创建数据库、DaoMaster和DaoSession，全局只有一个连接。
 * init may be called many times with any context; only the first one counts, and only its
 * application context is kept, so no activity is held.
 */
public class DaoManager {
    private static final String DB_NAME = "inlux.db";    //数据库名称

    private static DaoManager instance = new DaoManager();
    private Context context;
    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return instance;
    }

    /**
     * 初始化上下文，只保留第一次传入的application context
     */
    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * 打开(必要时创建)数据库，得到DaoMaster。init must have run first.
     */
    public synchronized DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * 完成对数据库的增删改查操作的会话，所有调用者共用一个
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    /**
     * 关闭数据库连接。Everything is dropped, the context too, so the next init and query open the
     * database again.
     */
    public synchronized void closeConnection() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        if (daoSession != null) {
            daoSession.clear();
            daoSession = null;
        }
        daoMaster = null;
        context = null;
    }
}
