/*
 * Opens History.db at version 1 and, on first creation, makes the history table with an
 * autoincrement id, a url column and an integer type.
 */
package com.kx.tattoos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context) {
        super(context, "History.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history (id integer primary key autoincrement,url varchar(200),type integer)");
    }

    /**
     * Empty, so raising the version leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
