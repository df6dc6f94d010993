/*
 * Keeps desc, ok and cancel in fields as well as on the views. Setters called before the first
 * show only store the text, and initView applies it once the layout exists; setters called later
 * update the views directly.
 */
package com.yc.basis.dialog;

import android.content.Context;
import android.widget.TextView;

import com.yc.basis.R;

/** Message with an ok and a cancel button; the texts may be set before the first show. */
public class CommonDialog extends BaseDialog {

    private String desc, ok, cancel;
    private TextView tvDesc, tvOk, tvCancel;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.basis_dialog_common);
        tvDesc = findViewById(R.id.tv_basis_dialog_desc);
        tvOk = findViewById(R.id.tv_basis_dialog_ok);
        tvCancel = findViewById(R.id.tv_basis_dialog_cancel);
        setText(tvDesc, desc);
        setText(tvOk, ok);
        setText(tvCancel, cancel);
        // Each button dismisses the dialog first and then tells the listener, passing null.
        tvOk.setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) baseDialogListener.ok(null);
        });
        tvCancel.setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) baseDialogListener.cancel(null);
        });
    }

    private void setText(TextView tv, String text) {
        // A null text keeps the layout's own text; a null view means the layout is not built yet.
        if (tv != null && text != null) tv.setText(text);
    }

    public void setDesc(String desc) {
        this.desc = desc;
        setText(tvDesc, desc);
    }

    public void setOk(String ok) {
        this.ok = ok;
        setText(tvOk, ok);
    }

    public void setcancel(String cancel) {
        this.cancel = cancel;
        setText(tvCancel, cancel);
    }
}
