/*
 * Maps HotKey entities to rows of the HOT_KEY table, which has a Long key and six int columns.
 * Writes go through bindValues, which places the fields at statement parameters 1 to 7 in column
 * order. Reads go through readKey and readEntity, which take the columns from a cursor starting at
 * a given offset. After an insert, updateKeyAfterInsert stores the new row id in the entity, so
 * hasKey turns true and later updates reach that row. The column order in createTable, the
 * Properties ordinals, the bind indices and the cursor indices must stay in step.
 */
package com.ixreno.meisen.aplay.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixreno.meisen.aplay.bean.HotKey;

// Written by hand in the shape of greenDAO's generated code.
/** 
 * DAO for table "HOT_KEY".
*/
public class HotKeyDao extends AbstractDao<HotKey, Long> {

    public static final String TABLENAME = "HOT_KEY";

    /**
     * Properties of entity HotKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index, used in cursor reads. The fourth
         * argument marks _id alone as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Mid = new Property(1, int.class, "Mid", false, "MID");
        public final static Property RValue = new Property(2, int.class, "rValue", false, "R_VALUE");
        public final static Property GValue = new Property(3, int.class, "gValue", false, "G_VALUE");
        public final static Property BValue = new Property(4, int.class, "bValue", false, "B_VALUE");
        public final static Property CValue = new Property(5, int.class, "cValue", false, "C_VALUE");
        public final static Property WValue = new Property(6, int.class, "wValue", false, "W_VALUE");
    }


    public HotKeyDao(DaoConfig config) {
        super(config);
    }
    
    public HotKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, so it can run
        // on every open. Without it, a second run fails in SQLite.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. The six value columns
        // are NOT NULL, to match the primitive int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"HOT_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"MID\" INTEGER NOT NULL ," + // 1: Mid
                "\"R_VALUE\" INTEGER NOT NULL ," + // 2: rValue
                "\"G_VALUE\" INTEGER NOT NULL ," + // 3: gValue
                "\"B_VALUE\" INTEGER NOT NULL ," + // 4: bValue
                "\"C_VALUE\" INTEGER NOT NULL ," + // 5: cValue
                "\"W_VALUE\" INTEGER NOT NULL );"); // 6: wValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOT_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HotKey entity) {
        // The statement is reused, so bindings from the previous entity are cleared first. A null
        // _id then leaves parameter 1 as NULL, and SQLite assigns a fresh id instead of repeating
        // an old key.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Each parameter index is the column index plus one: Mid at column 1 binds to parameter 2,
        // and wValue at column 6 binds to parameter 7.
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getRValue());
        stmt.bindLong(4, entity.getGValue());
        stmt.bindLong(5, entity.getBValue());
        stmt.bindLong(6, entity.getCValue());
        stmt.bindLong(7, entity.getWValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HotKey entity) {
        // This overload binds exactly as the DatabaseStatement one does, for a raw
        // SQLiteStatement. Both overloads must change together.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getMid());
        stmt.bindLong(3, entity.getRValue());
        stmt.bindLong(4, entity.getGValue());
        stmt.bindLong(5, entity.getBValue());
        stmt.bindLong(6, entity.getCValue());
        stmt.bindLong(7, entity.getWValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, higher
        // when other columns come first. A NULL _id becomes null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HotKey readEntity(Cursor cursor, int offset) {
        // Only _id is checked with isNull, because the table declares the other columns NOT NULL.
        HotKey entity = new HotKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // Mid
            cursor.getInt(offset + 2), // rValue
            cursor.getInt(offset + 3), // gValue
            cursor.getInt(offset + 4), // bValue
            cursor.getInt(offset + 5), // cValue
            cursor.getInt(offset + 6) // wValue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HotKey entity, int offset) {
        // Refills an existing object in place rather than building a new one. It reads the columns
        // in the same order as the constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setRValue(cursor.getInt(offset + 2));
        entity.setGValue(cursor.getInt(offset + 3));
        entity.setBValue(cursor.getInt(offset + 4));
        entity.setCValue(cursor.getInt(offset + 5));
        entity.setWValue(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HotKey entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid equals the key. An insert into an
        // empty table gives rowId 1, so get_id() then returns 1.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HotKey entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HotKey entity) {
        // True once an id is present, whether the caller set it, a row supplied it or an insert
        // stored it.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class read a row back into an existing entity, as the
        // in-place readEntity does.
        return true;
    }
    
}
