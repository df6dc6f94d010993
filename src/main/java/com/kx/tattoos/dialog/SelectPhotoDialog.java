/*
 * Bottom, full-width chooser whose three text options each dismiss the dialog and report a code to
 * the listener: 1 for pz, 2 for xc and 3 for mt.
 */
package com.kx.tattoos.dialog;

import android.content.Context;
import android.view.Gravity;

import com.kx.tattoos.R;
import com.yc.basis.dialog.BaseDialog;

/**
 * 选择图片弹窗
 */
public class SelectPhotoDialog extends BaseDialog {

    public SelectPhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_select_photo);
        setGravity(Gravity.BOTTOM);
        setWidth();
        findViewById(R.id.tv_select_photo_pz).setOnClickListener(view -> {
            myDismiss();
            // The listener is called without a null check, so one must be set before any option is
            // tapped.
            baseDialogListener.ok(1);
        });
        findViewById(R.id.tv_select_photo_xc).setOnClickListener(view -> {
            myDismiss();
            baseDialogListener.ok(2);
        });
        findViewById(R.id.tv_select_photo_mt).setOnClickListener(view -> {
            myDismiss();
            baseDialogListener.ok(3);
        });
    }
}
