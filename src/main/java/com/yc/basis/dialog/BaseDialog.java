/*
 * Base dialog using the BasisDialog style. initView runs from onCreate, which happens on the first
 * show, and subclasses report results through the optional baseDialogListener.
 */
package com.yc.basis.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yc.basis.R;

public abstract class BaseDialog extends Dialog {

    protected Context context;
    protected BaseDialogListener baseDialogListener;

    public BaseDialog(Context context) {
        super(context, R.style.BasisDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected abstract void initView();

    public void setBaseDialogListener(BaseDialogListener listener) {
        baseDialogListener = listener;
    }

    protected void setWidth() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void myShow() {
        // Skips showing over an Activity that is finishing; any other Context shows normally.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        show();
    }

    public void myDismiss() {
        // Because only a shown dialog is dismissed, this can be called repeatedly.
        if (isShowing()) dismiss();
    }
}
