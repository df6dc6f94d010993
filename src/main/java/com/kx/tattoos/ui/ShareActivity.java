/*
 * Displays the image whose path arrives in the photo extra, and shares that same file through the
 * system share utility when the share view is tapped.
 */
package com.kx.tattoos.ui;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kx.tattoos.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;

public class ShareActivity extends BasisBaseActivity {

    private ImageView photo;
    private String path;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        setTextBlack(false);
        photo = findViewById(R.id.iv_share_photo);

        // When the extra is missing or empty, nothing is loaded.
        path = getIntent().getStringExtra("photo");
        if (!DataUtils.isEmpty(path)) {
            // thumbnail(0.5f) shows a half-size version while the full image loads.
            Glide.with(photo.getContext()).load(path).thumbnail(0.5f).apply(options).into(photo);
        }
    }

    @Override
    protected void initData() {
        setTitleText("保存");
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.tv_share) {
            SystemShareUtils.shareFile(path);
        }
    }

    /**
     * Field initialisers run at construction, so options is ready before initView uses it even
     * though it is declared last; a failed load shows error_img and a pending load shows zwt.
     */
    RequestOptions options = RequestOptions.errorOf(R.drawable.error_img).placeholder(R.drawable.zwt).dontAnimate().centerInside();
}
