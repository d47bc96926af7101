package com.solralix.db.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solralix.x908.utils.dLog;

import java.util.ArrayList;

/**
 * A singleton for reading and replacing the address table.
 */
public class DBAddressManager {
	
	private static final String DBADDRESS_TAG = "DBAddressManager";

	private SQLiteDatabase mDb = null;

	private static DBAddressManager instance = null;

	private DBAddressManager(SQLiteDatabase sQLiteDatabase){
		mDb = sQLiteDatabase;
	}

	public static synchronized DBAddressManager getInstance() {
		if (instance == null) {
			// Captures the database once. A later AddressDB.setDb() does not affect this manager.
			instance = new DBAddressManager(AddressDB.getInstance().getDb());
		}
		return instance;
	}

	/**
	 * Returns the children of pid. The list is empty when there are no rows or when any query
	 * error occurs, so callers cannot tell the two cases apart.
	 */
	public ArrayList<AddressInfo> getListById(int pid){
		ArrayList<AddressInfo> results = new ArrayList<AddressInfo>();

		Cursor cursor = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.setLength(0);
            builder.append("select * from db_address where pid=?");

			String rsql = builder.toString();
			dLog.i(DBADDRESS_TAG, "sql:" + rsql);

			// The value goes in as a bound argument, so pid is never spliced into the SQL text.
			cursor = mDb.rawQuery(rsql, new String[]{pid+""});
			if (cursor != null && cursor.getCount() > 0){
                AddressInfo addressInfo;
				while (cursor.moveToNext()) {
                    addressInfo = new AddressInfo();
                    addressInfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    addressInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    addressInfo.setPid(cursor.getInt(cursor.getColumnIndexOrThrow("pid")));
                    addressInfo.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("remark")));
                    results.add(addressInfo);
				}
			}
		} catch (Exception e) {
			dLog.e(DBADDRESS_TAG, "", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return results;
	}

    /**
     * Replaces the whole table with the given list. On failure it returns false and the table
     * keeps its old rows.
     */
    public boolean insertData(ArrayList<DBAddress> dBAddresses){
        try {
            mDb.beginTransaction();
            // The delete is part of the transaction, so a failure below keeps the old rows.
            mDb.execSQL("delete from db_address");
            // A null list throws here, which returns false and rolls the delete back.
            for(DBAddress dBAddress : dBAddresses){
                ContentValues values = new ContentValues();
                values.put("id", dBAddress.getId());
                values.put("name", dBAddress.getName());
                values.put("pid", dBAddress.getPid());
                values.put("remark", dBAddress.getRemark());
                // A failed row throws, so it rolls the whole replacement back.
                mDb.insertOrThrow("db_address", null, values);
            }
            mDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dLog.e("sql_error", "", e);
            return false;
        }finally {
            mDb.endTransaction();
        }

    }
}
