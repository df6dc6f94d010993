/*
 * Base class for the Robolectric tests. Before each test it starts the stub account server, points
 * BasisInfo.baseUrl at it, and registers a stub media store provider under the media authority.
 * After each test it stops the server. Clicks, drags and launches run the main looper afterwards,
 * so posted work and toasts are visible to the next assertion. signIn writes a signed-in state
 * straight into SPUtils.
 */
package com.kx.tattoos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.basis.entity.User;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import hoststubs.AccountServer;
import hoststubs.MediaStoreProvider;

/** Plays the host's part for every test: account server, media store, and a few ways to act. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected Application app;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity starts, so calls built on baseUrl reach the stub.
        BasisInfo.baseUrl = AccountServer.start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @After
    public void stopHost() {
        AccountServer.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work that the app does off the main thread, running the main looper meanwhile. */
    protected static void await(BooleanSupplier done) {
        // Tries up to 500 rounds of about 10 ms of real time each, roughly five seconds, and after
        // that the condition must hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            SystemClock.sleep(10);
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L); // the fake clock's sleep does not wait
        }
        assertTrue(done.getAsBoolean());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // Fails the test when the view has no click listener. The idle then runs whatever the
        // click posted.
        assertTrue(view.performClick());
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A finger on the view: down at the first point, moves through the rest, then up. */
    protected static void drag(View view, float... xy) {
        // All events share one down time, and event times step by array index. The up event
        // repeats the last point. For example, drag(v, 200,100, 20,100) gives down at (200,100), a
        // move to (20,100), and up at (20,100).
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }

    /** The n-th item view that a (stand-in) RecyclerView shows. */
    protected static View item(ViewGroup list, int n) {
        return collectItems(list, new java.util.ArrayList<>()).get(n);
    }

    protected static java.util.List<View> items(ViewGroup list) {
        return collectItems(list, new java.util.ArrayList<>());
    }

    /**
     * Searches depth-first. A child with a click listener counts as one item and its own children
     * are not searched, so nested clickable views are not counted twice.
     */
    private static java.util.List<View> collectItems(ViewGroup group, java.util.List<View> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.hasOnClickListeners()) {
                out.add(child);
            } else if (child instanceof ViewGroup) {
                collectItems((ViewGroup) child, out);
            }
        }
        return out;
    }

    /** A signed-in user as the account server leaves it; VIP only where a test says so. */
    protected static void signIn(String vipId, long time) {
        // Any non-empty token makes isLogin true.
        SPUtils.setToken("token");
        User user = new User();
        // This is the name the me page is expected to show after signIn.
        user.name = "用户0000";
        user.vipId = vipId;
        user.time = time;
        SPUtils.setUser(user);
    }
}
