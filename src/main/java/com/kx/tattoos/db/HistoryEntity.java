/*
 * One history row; DBHelper fills id, url and type but never bitmap.
 */
package com.kx.tattoos.db;

import android.graphics.Bitmap;

public class HistoryEntity{

    public int id;
    public String url;
    public int type;
    public Bitmap bitmap;
}
