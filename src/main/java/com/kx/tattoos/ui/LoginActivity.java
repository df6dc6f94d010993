/*
 * Lets the user request an SMS code for an 11-character phone number and log in with a 6-character
 * code, but only once an agreement flag kept in SPUtils is set. initView builds the agreement
 * sentence, and initData turns its two labels into tappable links that open the two policy pages.
 * Tapping the rest of that text toggles the agreement flag and its left icon. A successful code
 * request starts a 60-second countdown on the send button, which onDestroy cancels, and a
 * successful login closes the screen.
 */
package com.kx.tattoos.ui;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.tattoos.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

public class LoginActivity extends BasisBaseActivity {

    private EditText phone,yzm;
    private TextView send, xy;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;
    /**
     * Full agreement sentence; both desc and desc2 must occur in it, because initData finds the
     * link ranges with indexOf.
     */
    private String value;

    private String desc = "用户协议",desc2 = "隐私政策";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.et_login_phone);
        yzm = findViewById(R.id.et_login_yzm);
        send = findViewById(R.id.tv_login_send);
        xy = findViewById(R.id.tv_login_xy);

        value = "我已阅读并同意" + getString(R.string.app_name)+desc+"与"+desc2;

        send.setOnClickListener(this);
        xy.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // indexOf gives the first occurrence, or -1 if a label is absent, in which case the
        // setSpan calls below would throw.
        int start = value.indexOf(desc);
        int start2 = value.indexOf(desc2);

        SpannableString m = new SpannableString(value);
        ClickableSpan c = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Disabling the text view for 200 ms keeps the same tap from also being handled as
                // a click on the view, which would toggle the agreement flag.
                xy.setEnabled(false);
                BasisInfo.startXY();
                xy.postDelayed(() -> xy.setEnabled(true),200);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan c2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same guard as the first link, for the second page.
                xy.setEnabled(false);
                BasisInfo.startZC();
                xy.postDelayed(() -> xy.setEnabled(true),200);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Each label gets a clickable span and a main-colour span over the same range;
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        m.setSpan(c, start, start + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        m.setSpan(c2, start2, start2 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        m.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start, start + desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        m.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), start2, start2 + desc2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        xy.setText(m);

        // A transparent highlight hides the press background LinkMovementMethod would draw;
        // without the movement method the spans would not receive taps.
        xy.setHighlightColor(getResources().getColor(R.color.color_00000000));
        xy.setMovementMethod(LinkMovementMethod.getInstance());

        // The flag is cleared each time the screen opens, so the unchecked icon is drawn.
        SPUtils.setAgree(false);
        if (SPUtils.getAgree()) {
            DrawableUtil.drawableLeft(xy, R.drawable.login_y);
        } else {
            DrawableUtil.drawableLeft(xy, R.drawable.login_n);
        }
    }

    private void time() {
        // 60 s total with 1 s ticks; onTick shows the whole seconds left, e.g. 42000 ms remaining
        // reads 42S, and the button stays disabled until onFinish restores its label.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                send.setEnabled(false);
                send.setText(l / 1000 + "S");
            }

            @Override
            public void onFinish() {
                send.setEnabled(true);
                send.setText("获取");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after the activity is gone; timer is
        // still null if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_send:
                // Only the length is checked, so any 11 characters pass.
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                showLoadLayout();
                HttpCommon.sms(phone.getText().toString(), new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button usable.
                        time();
                        Toaster.toast("发送成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_dl:
                if (phone.getText().toString().length() != 11) {
                    Toaster.toast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters and the agreement flag must be set before
                // the login request is made.
                if (yzm.getText().toString().length() != 6) {
                    Toaster.toast("请输入正确的验证码");
                    return;
                }
                if (!SPUtils.getAgree()) {
                    Toaster.toast("请先阅读和同意协议");
                    return;
                }
                showLoadLayout();
                HttpCommon.mobileLogin(phone.getText().toString(), yzm.getText().toString(), new BaseHttpListener() {

                    @Override
                    public void success(Object o) {
                        Toaster.toast("登录成功");

                        finish();
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String msg) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_login_xy:
                // Flips the persisted flag and swaps the left icon to match; the login branch
                // reads this same flag.
                if (SPUtils.getAgree()) {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_n);
                    SPUtils.setAgree(false);
                } else {
                    DrawableUtil.drawableLeft(xy, R.drawable.login_y);
                    SPUtils.setAgree(true);
                }
                break;
        }
    }
}
