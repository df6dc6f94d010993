/*
 * Robolectric tests of the account flows. They cover the me tab before and after sign-in, the
 * login dialog's buttons, phone login against the stub account server, the VIP page, the VIP rule
 * across stored users, and the phone form's checks. The tests build on AppHost's helpers and read
 * or set stored state through SPUtils. fill and tap drive the login form, and loginVia opens the
 * login dialog and presses one of its buttons.
 */
package com.kx.tattoos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tattoos.dialog.LoginDialog;
import com.kx.tattoos.ui.LoginActivity;
import com.kx.tattoos.ui.MainActivity;
import com.kx.tattoos.ui.VipActivity;
import com.yc.basis.dialog.VipKeepDialog;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import hoststubs.AccountServer;

public class AccountTest extends AppHost {
    private static final String PHONE = "13800001234";
    /**
     * Thirty days ahead at 86,400,000 ms a day, computed once when the class loads.
     */
    private static final long FUTURE = System.currentTimeMillis() + 86_400_000L * 30;
    /**
     * A listener that ignores results, used for HTTP calls whose effects are checked by waiting on
     * other state.
     */
    private static final BaseHttpListener NONE = new BaseHttpListener() {
        public void success(Object o) {}
        public void error(String msg) {}
    };

    /**
     * Uses the same pattern the expiry text should show, so checks compare by day, not by instant.
     */
    private static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }

    /**
     * Takes the next recorded activity start and fails with a NullPointerException when there is
     * none.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static void fill(Activity a, String phone, String code) {
        ((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_login_yzm)).setText(code);
    }

    /** A tap on the word inside the text view. */
    private static void tap(TextView tv, String word) {
        // The +1 aims inside the word rather than at its leading edge. The tap lands at that
        // offset's x plus padding and 2 px, at the middle of its line.
        int i = text(tv).indexOf(word) + 1;
        Layout l = tv.getLayout();
        int line = l.getLineForOffset(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // a link tap disables the text for 200 ms
        drag(tv, tv.getTotalPaddingLeft() + l.getPrimaryHorizontal(i) + 2,
                tv.getTotalPaddingTop() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f);
    }

    private static void loginVia(Activity a, int id) {
        LoginDialog.login(a);
        idle();
        Dialog d = dialog();
        click(d.findViewById(id));
        // Each button should dismiss the dialog, whatever it does next.
        assertFalse(d.isShowing());
    }

    @Test
    public void mePage() throws Exception {
        // Built with a controller instead of launch so the test can pause and resume the activity
        // later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        click(a, R.id.tv_main_three);
        TextView name = a.findViewById(R.id.tv_me_name), login = a.findViewById(R.id.tv_me_login), vip = a.findViewById(R.id.tv_me_vip);
        assertEquals("未登录", text(name));
        assertEquals("会员中心", text(vip));
        click(login);
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        dialog().dismiss();
        // Writes a 20x20 solid red PNG to use as the stored avatar path.
        File photo = new File(app.getFilesDir(), "me.png");
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // signIn writes the token and user straight into preferences, and the next lines add the
        // photo path to that stored user.
        signIn("1", FUTURE);
        User u = SPUtils.getUser();
        u.photo = photo.getPath();
        SPUtils.setUser(u);
        // Pausing and resuming lets the page pick up the stored user, as the assertions that
        // follow expect.
        c.pause().resume();
        idle();
        assertEquals("用户0000", text(name));
        assertEquals("退出登录", text(login));
        assertEquals("会员中心    到期时间:" + day(FUTURE), text(vip));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_me_photo)).getDrawable()).getBitmap();
        // A red centre and a fully transparent corner show that the avatar was cropped to a
        // circle.
        assertEquals(Color.RED, avatar.getPixel(10, 10));
        assertEquals(0, Color.alpha(avatar.getPixel(0, 0)));
        Spanned links = (Spanned) ((TextView) a.findViewById(R.id.linkTv)).getText();
        assertEquals("https://www.example.com/feedback", links.getSpans(0, links.length(), URLSpan.class)[0].getURL());
        click(a, R.id.ll_me_vip);
        assertEquals(VipActivity.class.getName(), next());
        // A second tap on the same view, which now reads 退出登录, signs out.
        click(login);
        assertFalse(SPUtils.isLogin());
        assertEquals("未登录", text(name));
        assertEquals("登录", text(login));
    }

    @Test
    public void loginDialogWays() {
        MainActivity a = launch(MainActivity.class);
        loginVia(a, R.id.iv_login_qq);
        // Robolectric has neither QQ nor WeChat installed, so these buttons only show a toast.
        assertTrue(showedToast("请先安装QQ"));
        loginVia(a, R.id.iv_login_wx);
        assertTrue(showedToast("请先安装微信"));
        loginVia(a, R.id.iv_login_sj);
        assertEquals(LoginActivity.class.getName(), next());
        // Cancel starts nothing. The phone button's start was already taken by next().
        loginVia(a, R.id.iv_dialog_cancel);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void phoneLogin() {
        LoginActivity a = launch(LoginActivity.class);
        TextView send = a.findViewById(R.id.tv_login_send), xy = a.findViewById(R.id.tv_login_xy);
        tap(xy, "用户协议");
        assertEquals(Uri.parse(BasisInfo.baseUrl + "agreement"), shadowOf(app).getNextStartedActivity().getData());
        tap(xy, "隐私政策");
        assertEquals(Uri.parse(BasisInfo.baseUrl + "privacy"), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(SPUtils.getAgree());
        // A tap on the text outside the two links turns the agreement on.
        click(xy);
        assertTrue(SPUtils.getAgree());
        // Compared by constant state because each getDrawable call returns a new drawable object.
        assertSame(app.getDrawable(R.drawable.login_y).getConstantState(), xy.getCompoundDrawables()[0].getConstantState());
        fill(a, PHONE, "");
        click(send);
        // The SMS request finishes off the main thread, so await polls for its toast.
        await(() -> showedToast("发送成功"));
        // The send button becomes a disabled countdown: digits followed by S.
        assertTrue(text(send).matches("\\d+S"));
        assertFalse(send.isEnabled());
        // The code the stub server last issued for this phone is the right one.
        fill(a, PHONE, AccountServer.lastCode(PHONE));
        click(a, R.id.tv_login_dl);
        await(a::isFinishing);
        assertTrue(showedToast("登录成功"));
        assertTrue(SPUtils.isLogin());
        // The user name is 用户 followed by the phone's last four digits.
        assertEquals("用户1234", SPUtils.getUser().name);
    }

    @Test
    public void vipPage() {
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity a = c.get();
        idle();
        // Opening the VIP page while signed out shows the login dialog at once.
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        dialog().dismiss();
        TextView time = a.findViewById(R.id.tv_vip_time);
        GridView gv = a.findViewById(R.id.gv_vip);
        // Waits for the three plans to load into the grid.
        await(() -> gv.getChildCount() == 3);
        click(a, R.id.fl_vip_wx);
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        dialog().dismiss();
        // Signs in through the HTTP calls directly, not the UI. The page then shows 未开通会员.
        HttpCommon.sms(PHONE, NONE);
        await(() -> AccountServer.lastCode(PHONE) != null);
        HttpCommon.mobileLogin(PHONE, AccountServer.lastCode(PHONE), NONE);
        await(() -> "未开通会员".equals(text(time)));
        // Selecting the second plan writes its price into both pay buttons.
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        assertEquals("支付宝支付 ¥68.00", text(a.findViewById(R.id.tv_vip_zfb)));
        assertEquals("微信支付 ¥68.00", text(a.findViewById(R.id.tv_vip_wx)));
        // Runs the looper so the grid can redraw before the selection checks.
        idle();
        assertTrue(gv.getChildAt(1).findViewById(R.id.ll_vip_item).isSelected());
        assertFalse(gv.getChildAt(0).findViewById(R.id.ll_vip_item).isSelected());
        click(a, R.id.fl_vip_zfb);
        await(() -> showedToast("支付失败"));
        click(a, R.id.fl_vip_wx);
        await(() -> showedToast("请先安装微信"));
        // Back on a non-member first shows VipKeepDialog, and only its ok button finishes the
        // page.
        click(a, R.id.ll_title_back);
        assertFalse(a.isFinishing());
        assertTrue(dialog() instanceof VipKeepDialog);
        click(dialog().findViewById(R.id.tv_basis_dialog_ok));
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void vipRuleAndVipTime() {
        // Each row holds vipId, stored time and the expected isVip. signIn overwrites the stored
        // user for each row, and the message names the row, such as 1/5000.
        Object[][] cases = {{"", FUTURE, false}, {"1", 5000L, false}, {"1", 1000L, true}, {"1", 0L, true}, {"2", FUTURE, true}};
        for (Object[] k : cases) {
            signIn((String) k[0], (Long) k[1]);
            assertEquals(k[0] + "/" + k[1], k[2], SPUtils.isVip());
        }
        // The last row leaves vipId 2 with FUTURE stored, and the page shows that date.
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        VipActivity a = c.get();
        assertEquals("到期时间 " + day(FUTURE), text(a.findViewById(R.id.tv_vip_time)));
        await(() -> "年度会员".equals(text(a.findViewById(R.id.tv_vip_name))));
        // For a VIP, back finishes the page with no keep dialog.
        click(a, R.id.ll_title_back);
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void phoneLoginChecksAndWrongCode() {
        LoginActivity a = launch(LoginActivity.class);
        // Ten digits fail the phone check for both send and login.
        fill(a, "1380000123", "123456");
        click(a, R.id.tv_login_send);
        assertEquals("请输入正确的手机号", toast());
        click(a, R.id.tv_login_dl);
        assertEquals("请输入正确的手机号", toast());
        // Five digits fail the code check.
        fill(a, PHONE, "12345");
        click(a, R.id.tv_login_dl);
        assertEquals("请输入正确的验证码", toast());
        // Valid fields are still refused until the agreement is ticked.
        fill(a, PHONE, "123456");
        click(a, R.id.tv_login_dl);
        assertEquals("请先阅读和同意协议", toast());
        click(a, R.id.tv_login_xy);
        click(a, R.id.tv_login_send);
        await(() -> showedToast("发送成功"));
        // Takes the last code plus one, wrapped to six digits with leading zeros, so it never
        // matches. For example, 999999 becomes 000000.
        fill(a, PHONE, String.format("%06d", (Integer.parseInt(AccountServer.lastCode(PHONE)) + 1) % 1000000));
        click(a, R.id.tv_login_dl);
        // The server's rejection arrives asynchronously. Nothing is stored, and the page stays
        // open.
        await(() -> "验证码错误".equals(toast()));
        assertFalse(SPUtils.isLogin());
        assertFalse(a.isFinishing());
    }
}
