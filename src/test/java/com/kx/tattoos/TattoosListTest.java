/*
 * Launches TattoosListActivity with an "index" and one extra. It checks the 15-entry type strip,
 * the tattoo grid for the marked type, and where a tapped tattoo goes. Normally it opens
 * EditTattoosActivity with the extras passed on; when "className" names the editor, the tattoo
 * comes back as a result instead.
 */
package com.kx.tattoos;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kx.tattoos.ui.EditTattoosActivity;
import com.kx.tattoos.ui.TattoosListActivity;
import com.kx.tattoos.utils.SaveUtils;

import org.junit.Test;

import java.util.List;

public class TattoosListTest extends AppHost {

    /**
     * value must be a String or an Integer; any other type fails the int cast.
     */
    private TattoosListActivity open(String key, Object value, int index) {
        Intent i = new Intent(app, TattoosListActivity.class).putExtra("index", index);
        if (value instanceof String) i.putExtra(key, (String) value); else i.putExtra(key, (int) value);
        return launch(TattoosListActivity.class, i);
    }

    /**
     * Looks up a drawable id by its entry name; 0 when there is none.
     */
    private int res(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    private static ViewGroup grid(TattoosListActivity a) {
        return a.findViewById(R.id.rlv_tattoos_list);
    }

    private void assertTypes(TattoosListActivity a, int marked, int tattoos) {
        List<View> types = items(a.findViewById(R.id.rlv_tattoos_type));
        assertEquals(15, types.size());
        for (int i = 0; i < 15; i++) {
            assertEquals(SaveUtils.names[i], text(types.get(i)));
            assertEquals(app.getColor(i == marked ? R.color.main_color : R.color.color_999999), ((TextView) types.get(i)).getCurrentTextColor());
        }
        assertEquals(tattoos, items(grid(a)).size());
    }

    @Test
    public void list() {
        TattoosListActivity a = open("path", "/sdcard/p.jpg", 3);
        assertEquals("纹身选择", text(a.findViewById(R.id.tv_title_text)));
        // Type 3 lists 30 tattoos, and the first is kx_tianshi_1.
        assertTypes(a, 3, 30);
        click(item(grid(a), 0));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditTattoosActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("/sdcard/p.jpg", edit.getStringExtra("path"));
        assertEquals(res("kx_tianshi_1"), edit.getIntExtra("ws", 0));
        assertTrue(a.isFinishing());

        // With className set to the editor, the tap returns a result instead of starting an
        // activity; item 28 is kx_tuijian_29.
        a = open("className", "EditTattoosActivity", 0);
        click(item(grid(a), 28));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(res("kx_tuijian_29"), shadowOf(a).getResultIntent().getIntExtra("ws", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void typeSwitchReloadsOnlyThatType() {
        int mote = res("mote_2");
        TattoosListActivity a = open("icon", mote, 14);
        // Type 14 lists 91 tattoos.
        assertTypes(a, 14, 91);
        View marked = item(a.findViewById(R.id.rlv_tattoos_type), 14);
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.rlv_tattoos_type)).getChildAt(0);
        // The strip must be scrolled right far enough that the marked label's right edge lies
        // inside the visible width.
        assertTrue(marked.getRight() <= strip.getScrollX() + strip.getWidth() && strip.getScrollX() > 0);
        click(item(a.findViewById(R.id.rlv_tattoos_type), 12));
        // Switching to type 12 loads its 11 tattoos; item 10 is kx_niao_11.
        assertTypes(a, 12, 11);
        click(item(grid(a), 10));
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The model icon given at launch is forwarded, and no path is set.
        assertNull(edit.getStringExtra("path"));
        assertEquals(mote, edit.getIntExtra("icon", 0));
        assertEquals(res("kx_niao_11"), edit.getIntExtra("ws", 0));
    }
}
