/*
 * Drives EditTattoosActivity under Robolectric and checks the canvas by sampling pixels from a
 * fresh snapshot of the edit frame. The geometry is fixed by the mote_1 photo and the kx_dongwu_1
 * sticker. Each test opens a new editor with open, acts through AppHost's drags and clicks, then
 * reads colours back with px or count. The tests cover loading the photo from a drawable, a file
 * or a content uri, and moving, zooming, copying and deleting stickers. They also cover the
 * distort, erase, colour and alpha tools, adding a tattoo from the list, the VIP-gated save and
 * the back-press dialog.
 */
package com.kx.tattoos;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.kx.tattoos.db.DBHelper;
import com.kx.tattoos.dialog.ColorDialog;
import com.kx.tattoos.dialog.LoginDialog;
import com.kx.tattoos.ui.EditTattoosActivity;
import com.kx.tattoos.ui.ShareActivity;
import com.kx.tattoos.ui.TattoosListActivity;
import com.kx.tattoos.ui.VipActivity;
import com.kx.tattoos.widget.ImageMorphView2;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.BitmapUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import hoststubs.MediaStoreProvider;

public class EditorTest extends AppHost {
    // placeholder art: mote_1 photo, kx_dongwu_1 tattoo, the delete/copy handles; main_color
    static final int PHOTO = 0xffe0c69d, GREEN = 0xff20d8b3, RED = 0xffe53935, COPY = 0xff43a047, MAIN = 0xffff6a3d;
    /**
     * open replaces both fields, so views taken before a reopen belong to the previous activity.
     */
    EditTattoosActivity a;
    FrameLayout fl;

    // sticker box 100..240 x 89..229 in a 320x298 frame; handles' centres 14px out of its corners
    void open(String path) {
        // A null path leaves the mote_1 drawable as the photo; otherwise the string is read as a
        // file path or a content uri.
        a = launch(EditTattoosActivity.class, new Intent(app, EditTattoosActivity.class)
                .putExtra("icon", R.drawable.mote_1).putExtra("ws", R.drawable.kx_dongwu_1).putExtra("path", path));
        fl = a.findViewById(R.id.fl_edit_tattoos_layout);
    }

    /**
     * Renders the frame into a new bitmap on every call, so each check sees the state after the
     * last gesture.
     */
    Bitmap shot() {
        return BitmapUtils.getViewBp(fl);
    }

    int px(int x, int y) {
        return shot().getPixel(x, y);
    }

    /**
     * Counts exact ARGB matches only, so blended edge pixels are left out; the tests use the count
     * as a measure of the sticker's covered area.
     */
    int count(int color) {
        Bitmap b = shot();
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int c : p) n += c == color ? 1 : 0;
        return n;
    }

    void photo(int w, int h, int x, int y, int color) {
        ViewGroup.LayoutParams lp = a.findViewById(R.id.iv_edit_tattoos_photo).getLayoutParams();
        // Compares the photo view's layout size as a "wxh" string, then one pixel that must show
        // the photo's colour.
        assertEquals(w + "x" + h, lp.width + "x" + lp.height);
        assertEquals(color, px(x, y));
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void opensPhotoFromDrawablePathOrUriWithTattooSticker() throws Exception {
        open(null);
        // mote_1 fills the 298 px height at 223 px wide; the sticker centre (170,159) shows the
        // tattoo's green.
        photo(223, 298, 60, 20, PHOTO);
        assertTrue(fl.getChildAt(1) instanceof ImageMorphView2);
        assertEquals(GREEN, px(170, 159));
        File f = new File(app.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            solid(200, 100, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(f.getPath());
        // A 200x100 image scaled to width 375 gets height 187 (187.5 truncated); (20,149) lies on
        // the vertical middle of the 298 px frame.
        photo(375, 187, 20, 149, Color.BLUE);
        open(MediaStore.Images.Media.insertImage(app.getContentResolver(), solid(100, 200, Color.BLACK), "t", "d"));
        // A 100x200 image scaled to the 298 px height gets width 149.
        photo(149, 298, 90, 20, Color.BLACK);
    }

    @Test
    public void stickerZoomsMovesCopiesSelectsAndDeletes() {
        open(null);
        // Pulls the bottom-right handle (240+14, 229+14) 20 px outward; the delete handle, at
        // (114,103) before, is expected to move to (94,83).
        drag(fl, 254, 243, 274, 263);
        assertEquals(RED, px(94, 83));
        // Moving the body by (30,20) carries the delete handle to (124,103).
        drag(fl, 170, 159, 200, 179);
        assertEquals(RED, px(124, 103));
        // A one-point touch near the copy handle adds a third child, the copy. Its copy handle
        // shows at (254,103) while the first sticker's copy-handle spot (304,103) is not drawn.
        drag(fl, 285, 100);
        assertEquals(3, fl.getChildCount());
        assertNotEquals(COPY, px(304, 103));
        assertEquals(COPY, px(254, 103));
        // Touching the first sticker selects it again, and its copy handle returns at (304,103).
        drag(fl, 280, 150);
        assertEquals(COPY, px(304, 103));
        View first = fl.getChildAt(1);
        // The touch goes to the first sticker's own view, at its delete handle, and must detach
        // that view from the frame.
        drag(first, 124, 103);
        assertEquals(2, fl.getChildCount());
        assertNull(first.getParent());
        open(null);
        // These are 22 points at x 254, 5 px apart, from y 243 to 348, which runs past the 298 px
        // frame. A purely vertical drag must still zoom, and the delete handle ends at (59,48).
        float[] down = new float[44];
        for (int i = 0; i < 44; i += 2) {
            down[i] = 254;
            down[i + 1] = 243 + 5 * i / 2f;
        }
        drag(fl, down);
        assertEquals(RED, px(59, 48));
    }

    @Test
    public void distortDragsACorner() {
        open(null);
        // tz switches to distort mode, which draws a main-colour handle on the box's bottom-right
        // corner.
        click(a, R.id.tv_edit_tattoos_tz);
        int area = count(GREEN);
        assertEquals(MAIN, px(240, 229));
        drag(fl, 240, 229, 280, 269);
        assertEquals(MAIN, px(280, 269));
        // More exact-green pixels than before shows that pulling the corner stretched the sticker.
        assertTrue(count(GREEN) > area);
        click(a, R.id.tv_edit_tattoos_cc);
        // Erasing after a distort clears the warped sticker under the stroke and exposes the
        // photo.
        drag(fl, 230, 110, 230, 130);
        assertEquals(PHOTO, px(230, 120));
    }

    @Test
    public void eraseClearsUnderTheStrokeUntilTappedAgain() {
        open(null);
        // Moves the sticker 40 px down, so the box becomes 100..240 x 129..269 and the delete
        // handle sits at (114,143).
        drag(fl, 170, 200, 170, 240);
        click(a, R.id.tv_edit_tattoos_cc);
        // Erase mode hides the handles.
        assertNotEquals(RED, px(114, 143));
        // This is a horizontal stroke at y 199. (161,190) lies 9 px above it yet shows the photo,
        // so the eraser is wider than a line; (170,240), 41 px below, stays green.
        drag(fl, 130, 199, 170, 199, 210, 199);
        assertEquals(PHOTO, px(161, 190));
        assertEquals(GREEN, px(170, 240));
        // Tapping cc again leaves erase mode, and the delete handle is drawn again.
        click(a, R.id.tv_edit_tattoos_cc);
        assertEquals(RED, px(114, 143));
    }

    @Test
    public void colourBarAndPaletteRecolourTheSticker() {
        open(null);
        SeekBar bar = a.findViewById(R.id.sb_edit_tattoos);
        // A mid-bar touch: the sticker takes the thumb's GradientDrawable colour while the photo
        // pixel keeps its own.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(((GradientDrawable) bar.getThumb()).getColor().getDefaultColor(), px(170, 159));
        assertEquals(PHOTO, px(60, 20));
        drag(bar, 0, bar.getHeight() / 2f);
        // The left end of the bar gives pure red.
        assertEquals(Color.RED, px(170, 159));
        click(a, R.id.iv_edit_tattoos_ts);
        Dialog d = dialog();
        assertTrue(d instanceof ColorDialog && d.isShowing());
        View gradient = d.findViewById(R.id.gv_color);
        // A touch in the gradient strip sets the palette background and both swatches to one
        // colour that is not red.
        drag(gradient, 10, 120);
        View palette = d.findViewById(R.id.iv_color_photo), end = d.findViewById(R.id.iv_color_end);
        int bg = bg(palette);
        assertNotEquals(Color.RED, bg);
        assertEquals(bg, bg(d.findViewById(R.id.iv_color_start)));
        assertEquals(bg, bg(end));
        // A touch at (95,95) in the palette makes the end swatch equal the palette's own pixel at
        // (100,100), a shade different from the base.
        drag(palette, 95, 95);
        int shade = bg(end);
        assertEquals(BitmapUtils.getViewBp(palette).getPixel(100, 100), shade);
        assertNotEquals(bg, shade);
        // A new gradient touch changes the end swatch again.
        drag(gradient, 10, 40);
        assertNotEquals(shade, bg(end));
        // OK closes the dialog and paints the sticker with the end swatch's colour.
        click(d.findViewById(R.id.tv_dialog_ok));
        assertFalse(d.isShowing());
        assertEquals(bg(end), px(170, 159));
    }

    /**
     * Throws ClassCastException when the background is not a ColorDrawable.
     */
    static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void transparencySliderSetsAlphaAndShowsPercent() {
        open(null);
        click(a, R.id.tv_edit_tattoos_tmd);
        SeekBar s = a.findViewById(R.id.sb_edit_tattoos_alpha);
        drag(s, s.getWidth() / 2f, s.getHeight() / 2f);
        // Alpha as the editor is expected to derive it from the percent; for example p = 50 gives
        // 50*255/100 = 127.
        int p = s.getProgress(), al = p * 255 / 100;
        assertTrue(p > 20 && p < 80);
        assertEquals(p + "%", text(a.findViewById(R.id.tv_edit_tattoos_alpha)));
        int c = px(170, 159);
        // The sticker pixel is expected to blend over the photo by that alpha, within 3 per
        // channel. For p = 50, red is (32*127 + 224*128)/255, about 128.4.
        assertEquals((Color.red(GREEN) * al + Color.red(PHOTO) * (255 - al)) / 255f, Color.red(c), 3);
        assertEquals((Color.blue(GREEN) * al + Color.blue(PHOTO) * (255 - al)) / 255f, Color.blue(c), 3);
    }

    @Test
    public void arrowHidesAndShowsTheOpenPanel() {
        open(null);
        View color = a.findViewById(R.id.ll_edit_tattoos_color), alpha = a.findViewById(R.id.ll_edit_tattoos_alpha);
        // The colour panel starts open, and jt toggles whichever panel is current.
        click(a, R.id.iv_edit_tattoos_jt);
        assertEquals(View.GONE, color.getVisibility());
        click(a, R.id.iv_edit_tattoos_jt);
        assertEquals(View.VISIBLE, color.getVisibility());
        // tmd swaps the panels, hiding colour and showing alpha, which jt then toggles.
        click(a, R.id.tv_edit_tattoos_tmd);
        assertEquals(View.GONE, color.getVisibility());
        assertEquals(View.VISIBLE, alpha.getVisibility());
        click(a, R.id.iv_edit_tattoos_jt);
        assertEquals(View.GONE, alpha.getVisibility());
        click(a, R.id.iv_edit_tattoos_jt);
        assertEquals(View.VISIBLE, alpha.getVisibility());
    }

    @Test
    public void addedTattooBecomesAnotherSticker() {
        open(null);
        click(a, R.id.tv_edit_tattoos_ws);
        // ws starts the tattoo list for a result. The test runs that list from the same intent and
        // hands its result back by hand.
        IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        TattoosListActivity list = launch(TattoosListActivity.class, req.intent);
        click(item(list.findViewById(R.id.rlv_tattoos_list), 1));
        shadowOf(a).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle();
        assertEquals(3, fl.getChildCount());
        // Item 1 is expected to be kx_tuijian_2, drawn so that its pixel (80,80) lands on the
        // sticker centre (170,159).
        int tattoo = BitmapFactory.decodeResource(app.getResources(), R.drawable.kx_tuijian_2).getPixel(80, 80);
        assertEquals(tattoo, px(170, 159));
    }

    /**
     * Returns the last permission request, or null if none was made. Clearing started activities
     * drops whatever the tap launched, so later checks see only new starts.
     */
    PermissionsRequest tapSave() {
        click(a, R.id.tv_title_right);
        shadowOf(a).clearNextStartedActivities();
        return shadowOf(a).getLastRequestedPermission();
    }

    @Test
    public void vipSaveStoresImageAndHistoryThenShares() throws Exception {
        // Signs in as a VIP whose expiry is one day ahead.
        signIn("1", System.currentTimeMillis() + 86_400_000L);
        open(null);
        PermissionsRequest req = tapSave();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Each 0 is PERMISSION_GRANTED, one per requested permission.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, 0});
        // The share start is polled for rather than checked at once.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String uri = share.getStringExtra("photo");
        Bitmap saved;
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(uri))) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The saved image has the frame's size, and channels may drift by up to 12. (114,103) is
        // where the delete handle sits on screen, and it holds the photo colour, so handles are
        // not saved.
        assertEquals(fl.getWidth() + "x" + fl.getHeight(), saved.getWidth() + "x" + saved.getHeight());
        assertEquals(Color.green(GREEN), Color.green(saved.getPixel(170, 159)), 12);
        assertEquals(Color.red(PHOTO), Color.red(saved.getPixel(114, 103)), 12);
        DBHelper db = new DBHelper(app);
        // The first history row holds the saved image's uri.
        assertEquals(uri, db.getDataEntities().get(0).url);
        db.close();
        assertTrue(a.isFinishing());
    }

    /**
     * A media provider whose insert gives no uri, so saving fails.
     */
    public static class NoRoom extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    @Test
    public void saveGatesAndFailure() {
        open(null);
        // When signed out, no permission is requested and the login dialog shows.
        assertNull(tapSave());
        assertTrue(dialog() instanceof LoginDialog);
        // Signed in with an empty id and a zero expiry: the VIP prompt shows, and its OK opens
        // VipActivity.
        signIn("", 0);
        tapSave();
        CommonDialog vip = (CommonDialog) dialog();
        assertTrue(vip.isShowing());
        click(vip.findViewById(R.id.tv_basis_dialog_ok));
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // An expiry already in the past shows the same prompt again.
        signIn("1", System.currentTimeMillis() - 1000);
        tapSave();
        assertTrue(vip.isShowing());
        vip.dismiss();
        signIn("1", System.currentTimeMillis() + 60_000);
        // A valid VIP gets the storage request, with write as its second permission.
        assertEquals(WRITE_EXTERNAL_STORAGE, tapSave().requestedPermissions[1]);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // With both permissions held, the tap saves straight away. NoRoom's null insert gives the
        // failure toast, nothing starts and the editor stays open.
        Robolectric.setupContentProvider(NoRoom.class, "media");
        tapSave();
        await(() -> "保存失败".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void toolsAfterTheOnlyStickerIsDeleted() {
        open(null);
        // Taps the only sticker's delete handle, leaving just the photo in the frame.
        drag(fl, 114, 103);
        assertEquals(1, fl.getChildCount());
        SeekBar bar = a.findViewById(R.id.sb_edit_tattoos);
        // Colour and alpha changes with no sticker must not throw, and the photo centre keeps its
        // colour.
        drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        click(a, R.id.tv_edit_tattoos_tmd);
        a.<SeekBar>findViewById(R.id.sb_edit_tattoos_alpha).setProgress(30);
        assertEquals(PHOTO, px(170, 159));
    }

    @Test
    public void backAsksKeepOrDiscard() {
        open(null);
        // The first press answers keep, which leaves the editor open; the second answers discard,
        // which finishes it.
        a.onBackPressed();
        idle();
        assertEquals("保留", text(dialog().findViewById(R.id.tv_basis_dialog_ok)));
        click(dialog().findViewById(R.id.tv_basis_dialog_ok));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        idle();
        assertEquals("放弃", text(dialog().findViewById(R.id.tv_basis_dialog_cancel)));
        click(dialog().findViewById(R.id.tv_basis_dialog_cancel));
        assertTrue(a.isFinishing());
    }
}
