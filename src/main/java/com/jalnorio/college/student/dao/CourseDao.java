/*
 * Stores and reads course rows in the t_course table of the database that DBHelper opens. Each
 * method opens its own connection, runs one statement or query, and closes the connection before
 * returning. Because of this, calls need no set order and no handle stays open between them. Reads
 * map the named columns of each row onto a MyCourseVO.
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

public class CourseDao {

    /**
     * Opens the shared database file. DBHelper creates the tables on first access, or rebuilds
     * them after a version change.
     */
    private DBHelper dbHelper;
    private static final String TABLE = "t_course";

    public CourseDao(Context context) {
        super();
        dbHelper = new DBHelper(context);
    }

    /**
     * Inserts one row from the given column values and returns its new _id narrowed to int.
     * SQLiteDatabase.insert yields -1 when the insert fails, so callers receive -1 in that case.
     */
    public int save(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();//最后关闭的时候，需要用close()方法
        Long rowid = db.insert(TABLE, null, values);
        db.close();
        return  rowid.intValue();
    }

    /**
     * Removes every row whose uniqueId equals the argument, whatever its userId. When nothing
     * matches, the table is left unchanged.
     */
    public void delete(String uniqueId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + TABLE + " where uniqueId=?";
        db.execSQL(sql, new Object[]{uniqueId});
        db.close();
    }

    /**
     * Returns null, not an empty list, when the table has no rows. The query sorts by _id
     * descending and the list is then reversed, so rows come back in ascending _id order: ids 1,
     * 2, 3 are read as 3, 2, 1 and returned as 1, 2, 3.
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
            // integral is stored as text and parsed here. A null value throws NullPointerException
            // and a non-numeric one throws NumberFormatException.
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

    /**
     * Looks up the course with this uniqueId for this user and returns null when no row matches.
     * If several rows match, each one overwrites the same object, so the last row the cursor reads
     * supplies the values.
     */
    public MyCourseVO find(String unique_id, String userId) {
        MyCourseVO course = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE + " where uniqueId=? and userId=?", new String[]{unique_id, userId});
        if(cursor.getCount()>0){
            course = new MyCourseVO();
        }
        while (cursor.moveToNext()) {
            course.setUnique_id(cursor.getString(cursor.getColumnIndex("uniqueId")));
            course.setCourse_name(cursor.getString(cursor.getColumnIndex("courseName")));
            course.setSubject_name(cursor.getString(cursor.getColumnIndex("subjectName")));
            course.setClassId(cursor.getString(cursor.getColumnIndex("classId")));
            course.setSubject_id(cursor.getString(cursor.getColumnIndex("subjectId")));
            course.setTeacher_name(cursor.getString(cursor.getColumnIndex("teacherName")));
            course.setIntegral(Double.parseDouble(cursor.getString(cursor.getColumnIndex("integral"))));
            course.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        }
        cursor.close();
        db.close();
        return course;
    }
}
