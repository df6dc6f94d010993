/*
 * Resolves the launcher activity through the package manager instead of naming it, so the class in
 * the launch intent's component decides what runs. collect then walks the decor view tree into a
 * text list before the screen is drawn to a bitmap.
 */
package com.kx.tattoos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yc.basis.http.BasisInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import hoststubs.AccountServer;
import hoststubs.MediaStoreProvider;

/**
 * The start: plays the host's part (account server, media store), launches the activity that the
 * manifest declares as launcher, prints what the first screen shows and writes target/start.png.
 * Run with: mvn -q test -Dtest=StartExample (surefire's default pattern leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The base url points at the local stub server before any activity is created.
        BasisInfo.baseUrl = AccountServer.start();
        // Registers the stub under the "media" authority, so MediaStore calls on the resolver
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs posted main-looper work so the first screen has settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println(activity.getClass().getSimpleName() + " shows:" + text);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
        AccountServer.stop();
    }

    /**
     * Depth-first, with each parent before its children. A view that is not VISIBLE is skipped
     * together with all its descendants, and a TextView with empty text adds nothing.
     */
    private static void collect(View v, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text);
        }
    }
}
