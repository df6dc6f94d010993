/*
 * Base for screens that use the database: each instance opens a DBHelper at construction and
 * closes it on destroy, ignoring any close error so super.onDestroy still runs.
 */
package com.kx.tattoos.ui;

import com.kx.tattoos.MyApp;
import com.kx.tattoos.db.DBHelper;
import com.yc.basis.base.BasisBaseActivity;

public abstract class SaveDbActivity extends BasisBaseActivity {

    protected DBHelper dbHelper = new DBHelper(MyApp.context);

    @Override
    protected void onDestroy() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            //ignore
        }
        super.onDestroy();
    }
}
