/*
 * Wraps the history table: saves url and type pairs, reads them back newest first, and deletes
 * rows by id. Reading also prunes the table: each stored url is queried through the content
 * resolver, and rows that are empty or no longer resolve are deleted while the list is built.
 * Callers therefore get only entries whose media existed at read time.
 */
package com.kx.tattoos.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.kx.tattoos.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    private SQLiteDatabase db;

    public DBHelper(Context context) {
        // One database handle is opened per helper and serves the query, insert and delete calls
        // until close is called.
        db = new DBManager(context).getReadableDatabase();
    }

    public List<HistoryEntity> getDataEntities() {
        List<HistoryEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Descending id puts the most recently inserted rows first.
            cursor = db.rawQuery("select * from history  order by id desc", null);
            if (cursor.moveToFirst()) {
                do {
                    HistoryEntity data = new HistoryEntity();
                    data.id = cursor.getInt(cursor.getColumnIndex("id"));
                    data.url = cursor.getString(cursor.getColumnIndex("url"));
                    data.type = cursor.getInt(cursor.getColumnIndex("type"));
                    // An empty url, or one whose provider query returns no row, is deleted and
                    // skipped; continue inside a do-while still jumps to moveToNext, so the loop
                    // carries on.
                    if (DataUtils.isEmpty(data.url) || !mediaExists(Uri.parse(data.url))) {
                        delete(data.id);
                        continue;
                    }
                    list.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure while reading shows a toast and returns the rows collected up to that
            // point.
            e.printStackTrace();
            Toaster.toast("查询历史数据错误");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static ContentResolver resolver;

    /**
     * Returns true when querying the uri yields at least one row. The resolver is fetched lazily
     * from the static application context, so MyApp must already have been created.
     */
    private static boolean mediaExists(Uri contentUri) {
        if (resolver == null) {
            resolver = MyApp.context.getContentResolver();
        }
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = resolver.query(contentUri, proj, null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public boolean save(String url, int type) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("type", type);
        // insert returns the new row id, or -1 on failure, so only a positive id counts as saved.
        return db.insert("history", null, values) > 0;
    }

    public void delete(int id) {
        // id is an int, so concatenation always yields a plain number in the statement.
        db.execSQL("delete from history  where id=" + id);
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
