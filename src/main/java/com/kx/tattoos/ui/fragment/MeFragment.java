/*
 * Fills the profile screen that the base fragment lays out, setting the user header, the login
 * button label and the membership row from locally stored preferences. Login state is read from
 * the stored token, while the VIP row uses the stored VIP flag and the user's expiry time.
 */
package com.kx.tattoos.ui.fragment;

import android.content.Intent;
import android.text.util.Linkify;
import android.widget.TextView;

import com.kx.tattoos.R;
import com.kx.tattoos.dialog.LoginDialog;
import com.kx.tattoos.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.ui.fragment.MeBasisFragment;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;

public class MeFragment extends MeBasisFragment {


    @Override
    protected void setUser() {
        // An empty stored token counts as logged out, so the default avatar and the not-logged-in
        // labels are shown instead of reading the saved user.
        if (DataUtils.isEmpty(SPUtils.getToken())) {
            userPhoto.setImageResource(R.drawable.user_default);
            userName.setText("未登录");
            login.setText("登录");
        } else {
            User user = SPUtils.getUser();
            GlideUtil.userPhoto(user.photo, userPhoto);
            userName.setText(user.name);
            login.setText("退出登录");
        }
    }

    @Override
    protected void setVipText() {
        if (SPUtils.isVip()) {
            vipKg.setSelected(SPUtils.getAd());
            final long time = SPUtils.getUser().time;
            // Values of 1000 or less are treated as having no expiry, so only the plain label is
            // shown; larger values are formatted as a yyyy-MM-dd date.
            if (time > 1000) {
                vip.setText("会员中心    到期时间:" + DataUtils.timeToData(time, "yyyy-MM-dd"));
            } else {
                vip.setText("会员中心");
            }
        } else {
            vipKg.setSelected(false);
            vip.setText("会员中心");
        }
        // Runs on every refresh of the VIP row, turning any URLs, emails or phone numbers in the
        // link text into tappable links.
        Linkify.addLinks((TextView) findViewById(R.id.linkTv), Linkify.ALL);

    }


    @Override
    protected void login() {
        // Opens the login dialog only when no one is logged in; when a user is logged in, this
        // method does nothing.
        if (!SPUtils.isLogin()) {
            new LoginDialog(getActivity()).myShow();
        }
    }


    @Override
    protected void startVipActivity() {
        startActivity(new Intent(getContext(), VipActivity.class));
    }

}
