/*
 * Keeps the link between an item's uniqueId and its classId in the t_itemId table. Callers save
 * rows as ContentValues, delete them by uniqueId and look one up by uniqueId. Each call opens and
 * closes its own connection.
 */
package com.jalnorio.college.student.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.college.student.bean.ItemId;

public class ItemIdDao {

    private DBHelper dbHelper;
    private static final String TABLE = "t_itemId";

    public ItemIdDao(Context context) {
        super();
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the new row's _id as an int, or -1 when SQLite rejects the insert.
     */
    public int save(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();//最后关闭的时候，需要用close()方法
        Long rowid = db.insert(TABLE, null, values);
        db.close();
        return  rowid.intValue();
    }

    public void delete(String uniqueId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + TABLE + " where uniqueId=?";
        db.execSQL(sql, new Object[]{uniqueId});
        db.close();
    }

    /**
     * Returns null when no row has this uniqueId. Saving the same uniqueId twice leaves duplicate
     * rows, and then the last row the cursor reads supplies the classId.
     */
    public ItemId find(String unique_id) {
        ItemId item = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE + " where uniqueId=?", new String[]{unique_id});
        if (cursor.getCount() > 0) {
            item = new ItemId();
        }
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                item.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                item.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
            }
        }
        cursor.close();
        db.close();
        return item;
    }
}
