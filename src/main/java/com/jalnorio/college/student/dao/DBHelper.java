/*
 * Creates and versions the SQLite database file that every DAO here opens through its own DBHelper
 * instance. SQLiteOpenHelper calls onCreate the first time the file is opened, and onUpgrade when
 * the stored version is lower than VERSION. All five tables share an autoincrement _id key and
 * keep every other column as text, numbers included.
 */
package com.jalnorio.college.student.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jalnorio_college.db";
    /**
     * Raising this number makes existing installs run onUpgrade on their next open, which wipes
     * all stored rows.
     */
    private static final int VERSION = 3;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match both the strings the DAOs read with getColumnIndex and the
        // keys callers put in ContentValues.
        String sql = "create table t_course(_id integer primary key autoincrement,uniqueId text,courseName text,subjectName text,classId text,subjectId text,teacherName text,integral text,userId text)";
        db.execSQL(sql);
        sql = "create table t_unfinish(_id integer primary key autoincrement,uniqueId text,courseName text,subjectName text,classId text,subjectId text,teacherName text,integral text,userId text)";
        db.execSQL(sql);
        sql = "create table t_latest(_id integer primary key autoincrement,uniqueId text,courseName text,subjectName text,classId text,subjectId text,teacherName text,integral text,userId text)";
        db.execSQL(sql);
        sql = "create table t_courseVONum(_id integer primary key autoincrement,questionNum text,noteNum text,videoNum text,topicNum text,collectionNum text,homeworkNum text,score text,classId text,imageTextNum text,totalNoteNum text,testNum text,docNum text,sourceNum text,linkNum text)";
        db.execSQL(sql);
        sql = "create table t_itemId(_id integer primary key autoincrement,uniqueId text,classId text)";
        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do not migrate data. Every table is dropped whatever oldVersion and newVersion
        // are, and onCreate then rebuilds them empty.
        db.execSQL("drop table if exists t_course");//先删除存在的表
        db.execSQL("drop table if exists t_unfinish");
        db.execSQL("drop table if exists t_latest");
        db.execSQL("drop table if exists t_courseVONum");
        db.execSQL("drop table if exists t_itemId");
        onCreate(db);//再重建表
    }
}
