/*
 * Holds a list of courses in the t_latest table, with the same columns and row mapping as the
 * course table. There is no delete by row: delete() empties the whole table. Callers can therefore
 * clear the table, save a fresh set of rows one at a time, and later read them back through find()
 * as MyCourseVO objects.
 */
package com.jalnorio.college.student.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnorio.college.student.bean.MyCourseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LatestCourseDao {

    private DBHelper dbHelper;
    private static final String TABLE = "t_latest";

    public LatestCourseDao(Context context) {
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
     * Removes every row with no filter, so entries for all users are deleted.
     */
    public void delete() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + TABLE;
        db.execSQL(sql);
        db.close();
    }

    /**
     * Returns null when the table is empty. Because _id autoincrements, sorting by _id descending
     * and then reversing gives insertion order, so the first row saved after delete() comes first
     * in the list.
     */
    public List<MyCourseVO> find() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MyCourseVO> cources =null;
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "_id desc");
        if(cursor.getCount()>0){
            cources=new ArrayList<MyCourseVO>();
        }
        MyCourseVO course;
        while (cursor.moveToNext()) {
            course = new MyCourseVO();
            course.setUnique_id(cursor.getString(cursor.getColumnIndex("uniqueId")));
            course.setCourse_name(cursor.getString(cursor.getColumnIndex("courseName")));
            course.setSubject_name(cursor.getString(cursor.getColumnIndex("subjectName")));
            course.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
            course.setSubject_id(cursor.getString(cursor.getColumnIndex("subjectId")));
            course.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacherName")));
            // Throws NumberFormatException if the integral text is not a number, and
            // NullPointerException if it is null.
            course.setIntegral(Double.parseDouble(cursor.getString(cursor.getColumnIndex("integral"))));
            course.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            cources.add(course);
        }
        if (cources != null) {
            Collections.reverse(cources);
        }
        cursor.close();
        db.close();
        return cources;
    }
}
