/*
 * Keeps one greenDAO session over a database, with one DAO for Room entities and one for HotKey
 * entities. The constructor takes each DAO's config from the shared map, clones it and gives the
 * clone its own identity scope of the given type, so the entity caches belong to this session
 * alone. clear() empties both caches.
 */
package com.ixreno.meisen.aplay.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ixreno.meisen.aplay.bean.HotKey;
import com.ixreno.meisen.aplay.bean.Room;

// Written by hand in the shape of greenDAO's generated code.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig roomDaoConfig;
    private final DaoConfig hotKeyDaoConfig;

    private final RoomDao roomDao;
    private final HotKeyDao hotKeyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps initIdentityScope from attaching a scope to the shared map entry. A map
        // without RoomDao.class makes get return null, and this line then throws.
        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        hotKeyDaoConfig = daoConfigMap.get(HotKeyDao.class).clone();
        hotKeyDaoConfig.initIdentityScope(type);

        roomDao = new RoomDao(roomDaoConfig, this);
        hotKeyDao = new HotKeyDao(hotKeyDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the matching DAO.
        registerDao(Room.class, roomDao);
        registerDao(HotKey.class, hotKeyDao);
    }
    
    /**
     * After this call, loads read rows anew instead of returning objects cached earlier.
     */
    public void clear() {
        roomDaoConfig.clearIdentityScope();
        hotKeyDaoConfig.clearIdentityScope();
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public HotKeyDao getHotKeyDao() {
        return hotKeyDao;
    }

}
