/*
 * Keeps one process-wide writable SQLite database for address rows. getInstance builds an
 * SQLiteOpenHelper subclass on its first call and keeps the database that helper opens. When the
 * file is new, AppDateBase creates the db_address table.
 */
package com.solralix.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solralix.x908.SolralixSpAppliction;

public class AddressDB {

    public static final String TAG = "address_db";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "solralix_address.db";
    // 数据库对应的Object
    private static AddressDB instance = null;
    /**
     * Set from the helper when the singleton is built; setDb can replace it afterwards.
     */
    private SQLiteDatabase db;


    /**
     * Object初始化
     *
     * @param sQLiteDatabase
     */
    private  AddressDB(SQLiteDatabase sQLiteDatabase) {
        db = sQLiteDatabase;
    }

    /**
     * The database opens lazily on first call and needs SolralixSpAppliction.app to be set by then.
     * Opening happens on the caller's thread.
     */
    public static synchronized AddressDB getInstance() {
        // The static synchronized lock makes the open happen once even with concurrent first
        // callers, and later calls return the same object.
        if (instance == null) {
            instance = new AddressDB(new AppDateBase(SolralixSpAppliction.app,
                    DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase());
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The version is 1 and onUpgrade is empty, so raising DATABASE_VERSION would run no migration
     * and would keep the old table as it is.
     */
    static class AppDateBase extends SQLiteOpenHelper {
        public AppDateBase(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table has no primary key or constraints, so duplicate id rows are accepted.
            db.execSQL("CREATE TABLE db_address (id INTEGER ,name VARCHAR(25),pid INTEGER,remark TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {
        }

    }


}
