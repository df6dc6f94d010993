/*
 * Robolectric tests of the saved-image album. They cover the share page, the album grid's order
 * and its pruning of images missing from the media store, the full-screen viewer's paging, sharing
 * and deleting, and the cleanup of stale history rows. saved inserts a solid-colour bitmap into
 * the stub media store and records its uri through DBHelper. gone deletes only the store entry.
 * Colours are compared through px after masking.
 */
package com.kx.tattoos;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tattoos.db.DBHelper;
import com.kx.tattoos.db.DBManager;
import com.kx.tattoos.db.HistoryEntity;
import com.kx.tattoos.ui.MainActivity;
import com.kx.tattoos.ui.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class AlbumTest extends AppHost {
    /**
     * Keeps the top two bits of each colour channel and drops alpha, so colours survive JPEG
     * rounding. For example, RED 0xFFFF0000 masks to 0xC00000.
     */
    private static final int M = 0xC0C0C0;

    private String saved(int colour) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        // insertImage returns the new image's uri as a string.
        String url = MediaStore.Images.Media.insertImage(app.getContentResolver(), b, "t", "d");
        DBHelper db = new DBHelper(app);
        db.save(url, 1);
        db.close();
        return url;
    }

    private void gone(String url) {
        // Removes only the media store entry, so the history row stays for the app to find
        // missing.
        app.getContentResolver().delete(Uri.parse(url), null, null);
    }

    private long rows() {
        try (SQLiteDatabase db = new DBManager(app).getReadableDatabase()) {
            return DatabaseUtils.queryNumEntries(db, "history");
        }
    }

    /** The centre colour an image view shows, rounded (JPEG). */
    private static int px(View v) {
        Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & M;
    }

    private Uri shared() {
        // Expects a chooser wrapping an ACTION_SEND intent and returns the stream uri that intent
        // carries.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static ViewGroup album(Activity a) {
        click(a, R.id.tv_main_two);
        return a.findViewById(R.id.rlv_two);
    }

    private static int cell(ViewGroup grid, int n) {
        return px(item(grid, n).findViewById(R.id.iv_model_item));
    }

    /**
     * Searches the whole view tree for a shown 暂无数据 text. A hidden one does not count, and the
     * search moves on to its siblings.
     */
    private static boolean empty(View v) {
        if (v instanceof TextView && "暂无数据".equals(text(v))) return v.isShown();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (empty(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private static View page(Dialog d) {
        ViewGroup vp = d.findViewById(R.id.vp_look_photo);
        // Returns the pager's first VISIBLE child and fails when there is none.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getVisibility() == View.VISIBLE) return vp.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void sharePageShowsAndShares() {
        String url = saved(RED);
        ShareActivity a = launch(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("photo", url));
        assertEquals(RED & M, px(a.findViewById(R.id.iv_share_photo)));
        click(a, R.id.tv_share);
        assertEquals(Uri.parse(url), shared());
    }

    @Test
    public void albumNewestFirstDropsGoneShowsEmpty() {
        String red = saved(RED), green = saved(GREEN), blue = saved(BLUE);
        // With green's entry gone, the grid shows blue then red, newest first, and green's history
        // row is removed, leaving two rows.
        gone(green);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup grid = album(c.get());
        assertEquals(2, items(grid).size());
        assertEquals(BLUE & M, cell(grid, 0));
        assertEquals(RED & M, cell(grid, 1));
        assertEquals(2, rows());
        assertFalse(empty(c.get().getWindow().getDecorView()));
        gone(red);
        gone(blue);
        // Resuming reloads the album, which drops both now-missing images and shows the empty
        // text.
        c.pause().resume();
        idle();
        assertEquals(0, items(grid).size());
        assertEquals(0, rows());
        assertTrue(empty(c.get().getWindow().getDecorView()));
    }

    @Test
    public void viewerPagesWrapsSharesDeletes() {
        saved(RED);
        String blue = saved(BLUE);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup grid = album(c.get());
        click(item(grid, 0));
        Dialog d = dialog();
        assertEquals(BLUE & M, px(page(d)));
        // A tap on the page closes the viewer.
        click(page(d));
        assertFalse(d.isShowing());
        // After a reload, the newer cyan image is first, so the order is cyan, blue, red.
        saved(CYAN);
        c.pause().resume();
        idle();
        click(item(grid, 0));
        assertEquals(CYAN & M, px(page(d)));
        // Left from the first page wraps to the last (red), and right from the last wraps back to
        // cyan.
        click(d.findViewById(R.id.iv_look_photo_left));
        assertEquals(RED & M, px(page(d)));
        click(d.findViewById(R.id.iv_look_photo_right));
        assertEquals(CYAN & M, px(page(d)));
        // A right-to-left swipe moves forward from cyan to blue.
        drag(d.findViewById(R.id.vp_look_photo), 200, 100, 20, 100);
        assertEquals(BLUE & M, px(page(d)));
        click(d.findViewById(R.id.fl_look_photo_fx));
        assertEquals(Uri.parse(blue), shared());
        // Deleting blue keeps the viewer open on the following image, red, and removes blue's row
        // and grid cell.
        click(d.findViewById(R.id.fl_look_photo_sc));
        assertTrue(d.isShowing());
        assertEquals(RED & M, px(page(d)));
        assertEquals(2, rows());
        assertEquals(RED & M, cell(grid, 1));
        assertEquals(2, items(grid).size());
        // Two more deletes empty the album, close the viewer and leave the empty text shown.
        click(d.findViewById(R.id.fl_look_photo_sc));
        click(d.findViewById(R.id.fl_look_photo_sc));
        assertFalse(d.isShowing());
        assertEquals(0, rows());
        assertTrue(empty(c.get().getWindow().getDecorView()));
    }

    @Test
    public void viewerDeleteAtLastIndexMovesToNewLast() {
        saved(RED);
        String green = saved(GREEN);
        saved(BLUE);
        MainActivity a = launch(MainActivity.class);
        // Opens index 2, red, in the order blue, green, red. Deleting it moves the viewer to the
        // new last image, green.
        click(item(album(a), 2));
        Dialog d = dialog();
        click(d.findViewById(R.id.fl_look_photo_sc));
        assertEquals(GREEN & M, px(page(d)));
        click(d.findViewById(R.id.fl_look_photo_fx));
        assertEquals(Uri.parse(green), shared());
        // Left from green reaches blue, so only two images remain.
        click(d.findViewById(R.id.iv_look_photo_left));
        assertEquals(BLUE & M, px(page(d)));
        assertEquals(2, rows());
    }

    @Test
    public void staleHistoryRowsAreDeleted() {
        DBHelper db = new DBHelper(app);
        // Neither an empty url nor a uri with no media entry survives getDataEntities. Their rows
        // are also gone from the table, so only the kept row counts.
        db.save("", 1);
        String kept = saved(RED);
        db.save("content://media/external/images/media/99", 1);
        List<HistoryEntity> list = db.getDataEntities();
        assertEquals(1, list.size());
        assertEquals(kept, list.get(0).url);
        assertEquals(1, rows());
    }
}
