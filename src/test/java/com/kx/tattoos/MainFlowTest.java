/*
 * Walks MainActivity under Robolectric: the tab bar, the 15-category home grid and the
 * photo-source dialog with its camera, album and model routes. Each route is started for a result,
 * and RESULT_OK is expected to open TattoosListActivity. The tapped category's position goes in
 * "index" and the photo in "path" or "icon". Permission prompts show up as intents with the
 * platform's request-permissions action started for a result. So the helpers answer them with
 * result extras and clear the record of started activities between rounds, which keeps each null
 * check to new starts.
 */
package com.kx.tattoos;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tattoos.dialog.SelectPhotoDialog;
import com.kx.tattoos.ui.MainActivity;
import com.kx.tattoos.ui.ModelActivity;
import com.kx.tattoos.ui.TattoosListActivity;
import com.kx.tattoos.utils.SaveUtils;
import com.yc.basis.utils.File10Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainFlowTest extends AppHost {
    /**
     * Option view ids in the photo-source dialog: camera, album and model.
     */
    private static final int PZ = R.id.tv_select_photo_pz, XC = R.id.tv_select_photo_xc, MT = R.id.tv_select_photo_mt;
    private MainActivity main;

    private TextView tab(int i) {
        return main.findViewById(new int[]{R.id.tv_main_one, R.id.tv_main_two, R.id.tv_main_three}[i]);
    }

    private ViewGroup grid() {
        return main.findViewById(R.id.rlv_one);
    }

    /**
     * Drawables loaded from one resource share a constant state, so identity shows that d came
     * from res; null never matches.
     */
    private boolean same(Drawable d, int res) {
        return d != null && d.getConstantState() == app.getDrawable(res).getConstantState();
    }

    private void assertMarked(int n) {
        // One selected and one plain top icon per tab, in tab order.
        int[] on = {R.drawable.shouye_s, R.drawable.xiangce_s, R.drawable.wode_s}, off = {R.drawable.shouye, R.drawable.xiangce, R.drawable.wode};
        ViewGroup pager = main.findViewById(R.id.vp_main);
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getColor(i == n ? R.color.main_color : R.color.color_999999), tab(i).getCurrentTextColor());
            assertTrue(same(tab(i).getCompoundDrawables()[1], (i == n ? on : off)[i]));
            // Only the selected tab's pager page is visible.
            assertEquals(i == n, pager.getChildAt(i).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The selected title is main-coloured, 21 sp, and has the underline as its bottom drawable.
     * The other is grey, 18 sp, with no bottom drawable. The grid must hold the given number of
     * items.
     */
    private void assertTitleTab(int on, int off, int items) {
        TextView y = main.findViewById(on), n = main.findViewById(off);
        // The pixel size of 1 sp on the current display, so text sizes compare in px within 0.5.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, app.getResources().getDisplayMetrics());
        assertEquals(app.getColor(R.color.main_color), y.getCurrentTextColor());
        assertEquals(app.getColor(R.color.color_999999), n.getCurrentTextColor());
        assertTrue(same(y.getCompoundDrawables()[3], R.drawable.size_main_10_3dp) && n.getCompoundDrawables()[3] == null);
        assertEquals(21 * sp, y.getTextSize(), 0.5f);
        assertEquals(18 * sp, n.getTextSize(), 0.5f);
        assertEquals(items, items(grid()).size());
    }

    /** Taps category n, then the dialog's option. */
    private void pick(int n, int option) {
        click(item(grid(), n));
        click(dialog().findViewById(option));
    }

    private IntentForResult forResult() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Answers r with OK and data: the tattoo list opens with the category index. */
    private Intent opens(IntentForResult r, Intent data, int index) {
        // Idling after the result lets the follow-up start get recorded before it is read.
        shadowOf(main).receiveResult(r.intent, RESULT_OK, data);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TattoosListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(index, next.getIntExtra("index", -1));
        return next;
    }

    private String cameraPath(IntentForResult r) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // The path of the EXTRA_OUTPUT uri, which is the file the camera is told to write.
        return ((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
    }

    @Test
    public void start() throws Exception {
        // A leftover file in img_cache must be gone once the activity has launched.
        File old = new File(File10Util.getBasePath("img_cache"), "old.jpg");
        assertTrue(old.createNewFile());
        main = launch(MainActivity.class);
        assertFalse(old.exists());
        assertEquals("首页相册我的", text(tab(0)) + text(tab(1)) + text(tab(2)));
        assertMarked(0);
    }

    @Test
    public void tabs() {
        main = launch(MainActivity.class);
        // Clicks in reverse order, so each click moves the selection off the previous tab.
        for (int i : new int[]{2, 1, 0}) {
            click(tab(i));
            assertMarked(i);
        }
    }

    @Test
    public void home() {
        main = launch(MainActivity.class);
        // Home opens on the ws title with 15 categories named from SaveUtils.names; the last one,
        // index 14, uses the wenzi icon.
        assertTitleTab(R.id.tv_one_ws, R.id.tv_one_sp, 15);
        List<View> items = items(grid());
        for (int i = 0; i < 15; i++) assertEquals(SaveUtils.names[i], text(items.get(i).findViewById(R.id.tv_one_item_name)));
        assertTrue(same(((ImageView) items.get(14).findViewById(R.id.iv_one_item_icon)).getDrawable(), R.drawable.wenzi));
        click(main, R.id.fl_one_sp);
        // The sp title lists no items.
        assertTitleTab(R.id.tv_one_sp, R.id.tv_one_ws, 0);
        click(main, R.id.fl_one_ws);
        assertTitleTab(R.id.tv_one_ws, R.id.tv_one_sp, 15);
    }

    @Test
    public void photoSource() {
        main = launch(MainActivity.class);
        click(item(grid(), 3));
        assertTrue(dialog() instanceof SelectPhotoDialog && dialog().isShowing());
        assertEquals("拍照从相册选择模特图片", text(dialog().findViewById(PZ)) + text(dialog().findViewById(XC)) + text(dialog().findViewById(MT)));
    }

    @Test
    public void camera() {
        // Camera permission is granted beforehand, so the capture intent starts with no prompt.
        shadowOf(app).grantPermissions(CAMERA);
        main = launch(MainActivity.class);
        pick(2, PZ);
        assertFalse(dialog().isShowing());
        IntentForResult r = forResult();
        File out = new File(cameraPath(r));
        assertEquals(File10Util.getBasePath("image_cache"), out.getParent());
        // The output file is only named, not created, before the capture.
        assertFalse(out.exists());
        // A null data result still forwards the planned file path, with index 2 from the tapped
        // category.
        assertEquals(out.getPath(), opens(r, null, 2).getStringExtra("path"));
    }

    @Test
    public void album() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main = launch(MainActivity.class);
        pick(5, XC);
        IntentForResult r = forResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        assertEquals("image/*", r.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The picked content uri is forwarded as a string "path".
        assertEquals(uri.toString(), opens(r, new Intent().setData(uri), 5).getStringExtra("path"));
    }

    @Test
    public void model() {
        main = launch(MainActivity.class);
        pick(1, MT);
        IntentForResult r = forResult();
        ModelActivity m = launch(ModelActivity.class, r.intent);
        List<View> items = items(m.findViewById(R.id.rlv_model));
        // There are 31 models; the fifth returns mote_5 in "icon", and the main screen forwards
        // that id unchanged.
        assertEquals(31, items.size());
        click(items.get(4));
        assertTrue(m.isFinishing());
        assertEquals(RESULT_OK, shadowOf(m).getResultCode());
        Intent data = shadowOf(m).getResultIntent();
        int icon = data.getIntExtra("icon", 0);
        assertEquals("mote_5", app.getResources().getResourceEntryName(icon));
        assertEquals(icon, opens(r, data, 1).getIntExtra("icon", 0));
    }

    @Test
    public void modelListsEachModelOnce() {
        ModelActivity m = launch(ModelActivity.class);
        Set<String> names = new HashSet<>();
        // Every tap replaces the result, so collecting the names proves 31 distinct models, with
        // the first and last included.
        for (View v : items(m.findViewById(R.id.rlv_model))) {
            click(v);
            names.add(app.getResources().getResourceEntryName(shadowOf(m).getResultIntent().getIntExtra("icon", 0)));
        }
        assertEquals(31, names.size());
        assertTrue(names.contains("mote_1") && names.contains("mote_31"));
    }

    /**
     * Opens the option under category 0 while its permission is not held. It returns the prompt's
     * intent and clears the record so it cannot be mistaken for a later start.
     */
    private Intent ask(int option) {
        pick(0, option);
        Intent ask = forResult().intent;
        assertEquals(ACTION_REQUEST_PERMISSIONS, ask.getAction());
        shadowOf(main).clearNextStartedActivities();
        return ask;
    }

    private void answer(Intent ask, Intent data) {
        shadowOf(main).receiveResult(ask, RESULT_OK, data);
        idle();
    }

    /**
     * Builds result data in the platform's permission-request extras, giving every permission the
     * same result.
     */
    private static Intent answer(String[] perms, int result) {
        int[] r = new int[perms.length];
        Arrays.fill(r, result);
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", r);
    }

    /** Asked; nothing starts when the request is interrupted (empty answer) or denied; granted: the flow resumes. */
    private IntentForResult askedThenResumed(int option, String... perms) {
        Intent ask = ask(option);
        assertArrayEquals(perms, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Null data stands for an interrupted request.
        answer(ask, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        answer(ask(option), answer(perms, PERMISSION_DENIED));
        assertNull(shadowOf(main).getNextStartedActivity());
        ask = ask(option);
        // The permissions are granted on the app before the granted answer, so the activity's own
        // check passes when the flow resumes.
        shadowOf(app).grantPermissions(perms);
        answer(ask, answer(perms, PERMISSION_GRANTED));
        return forResult();
    }

    @Test
    public void permissionAskedThenFlowResumes() {
        main = launch(MainActivity.class);
        IntentForResult cam = askedThenResumed(PZ, CAMERA);
        // A toast names the camera permission, and the resumed camera route forwards its file path
        // with index 0.
        assertTrue(toast().contains("相机权限"));
        assertEquals(cameraPath(cam), opens(cam, null, 0).getStringExtra("path"));
        // Runs the same three rounds for the album, which asks for both storage permissions.
        IntentForResult album = askedThenResumed(XC, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        assertTrue(toast().contains("存储权限"));
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
    }

    @Test
    public void cancelledResultOpensNothing() {
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        main = launch(MainActivity.class);
        // With every permission held, each option's start gets a cancelled result and nothing
        // further starts.
        for (int option : new int[]{PZ, XC, MT}) {
            pick(4, option);
            Intent asked = forResult().intent;
            shadowOf(main).clearNextStartedActivities();
            shadowOf(main).receiveResult(asked, RESULT_CANCELED, null);
            idle();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
