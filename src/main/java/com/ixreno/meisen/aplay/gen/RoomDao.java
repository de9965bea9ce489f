/*
 * Maps Room entities to the ROOM table: an autoincrement Long key, a NOT NULL int type, a nullable
 * text name and a nullable image blob. bindValues writes the fields into statement parameters 1 to
 * 4, and readEntity reads the cursor columns from an offset, both in the column order of
 * createTable and the Properties ordinals. updateKeyAfterInsert puts the new row id back into the
 * entity after an insert.
 */
package com.ixreno.meisen.aplay.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ixreno.meisen.aplay.bean.Room;

// Written by hand in the shape of greenDAO's generated code.
/** 
 * DAO for table "ROOM".
*/
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Room_name = new Property(2, String.class, "room_name", false, "ROOM_NAME");
        /**
         * The image is kept as raw bytes in the row itself, so each loaded Room holds its whole
         * blob in memory.
         */
        public final static Property Room_img = new Property(3, byte[].class, "room_img", false, "ROOM_IMG");
    }


    public RoomDao(DaoConfig config) {
        super(config);
    }
    
    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ROOM_NAME and ROOM_IMG allow NULL, so a Room can be saved without a name or an image.
        // TYPE must be present, to match its primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"ROOM_NAME\" TEXT," + // 2: room_name
                "\"ROOM_IMG\" BLOB);"); // 3: room_img
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Room entity) {
        // Clearing resets the parameters left over from the previous entity. A null _id, name or
        // image, whose bind is skipped below, is then written as NULL instead of the earlier
        // value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Each parameter index is the column index plus one, so type at column 1 binds to
        // parameter 2.
        stmt.bindLong(2, entity.getType());
 
        // A null name is not bound at all. The cleared parameter 3 then stores NULL.
        String room_name = entity.getRoom_name();
        if (room_name != null) {
            stmt.bindString(3, room_name);
        }
 
        byte[] room_img = entity.getRoom_img();
        if (room_img != null) {
            stmt.bindBlob(4, room_img);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Room entity) {
        // This mirrors the DatabaseStatement overload for a raw SQLiteStatement. Keep both in step
        // when columns change.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getType());
 
        String room_name = entity.getRoom_name();
        if (room_name != null) {
            stmt.bindString(3, room_name);
        }
 
        byte[] room_img = entity.getRoom_img();
        if (room_img != null) {
            stmt.bindBlob(4, room_img);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the first of this entity's columns. NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        // The nullable name and image columns go through isNull, so a missing value comes back as
        // null. type is NOT NULL in the table and is read directly.
        Room entity = new Room( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // room_name
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3) // room_img
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        // Overwrites all four fields of an existing Room from the current row, in the same column
        // order as the constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setRoom_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoom_img(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Room entity, long rowId) {
        // With INTEGER PRIMARY KEY AUTOINCREMENT, the rowid from an insert is the key. The fifth
        // row added to a fresh table gets 5, which get_id() then returns.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Room entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Room entity) {
        // A Room with no id counts as not stored yet, as before its first insert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the in-place readEntity to refill an existing Room.
        return true;
    }
    
}
