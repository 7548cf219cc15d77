/*
 * Stores count and score figures for each class in the t_courseVONum table. Deletion and lookup
 * both select rows by classId. Each call opens and closes its own connection.
 */
package com.jalnorio.college.student.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.college.student.bean.CourseVONum;

public class NumberDao {

    private DBHelper dbHelper;
    private static final String TABLE = "t_courseVONum";

    public NumberDao(Context context) {
        super();
        dbHelper = new DBHelper(context);
    }

    public int save(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();//最后关闭的时候，需要用close()方法
        Long rowid = db.insert(TABLE, null, values);
        db.close();
        return  rowid.intValue();
    }

    /**
     * Deletes all rows for this classId, so a caller can delete before saving to keep a single row
     * per class.
     */
    public void delete(String classId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + TABLE + " where classId=?";
        db.execSQL(sql, new Object[]{classId});
        db.close();
    }

    /**
     * Returns null when no row matches. Only score and classId are copied into the result,
     * although the table holds many more count columns. With several matching rows, the last one
     * read sets the values.
     */
    public CourseVONum find(String classId) {
        CourseVONum number = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE + " where classId=?", new String[]{classId});
        if (cursor.getCount() > 0) {
            number = new CourseVONum();
        }
        while (cursor.moveToNext()) {
            // score is kept as text, so a null or non-numeric value throws here.
            number.setScore(Double.parseDouble(cursor.getString(cursor.getColumnIndex("score"))));
            number.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
        }
        cursor.close();
        db.close();
        return number;
    }
}
