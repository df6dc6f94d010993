/*
 * Dialog for picking a gradient end color: dragging on the gradient strip sets the photo view's
 * background and the start swatch, and dragging on the photo picks a color shown in the end
 * swatch. Confirming dismisses the dialog and passes the end color to the listener.
 */
package com.kx.tattoos.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.kx.tattoos.R;
import com.kx.tattoos.widget.GradientView;
import com.kx.tattoos.widget.ImageColorView;
import com.yc.basis.dialog.BaseDialog;

/**
 * 选择渐变颜色Dialog
 */
public class ColorDialog extends BaseDialog {

    private ImageColorView photo;

    private ImageView start, end;
    private GradientView gradientView;
    /**
     * Stays 0 until the photo listener fires, so confirming without touching the photo reports 0.
     */
    private int colorEnd;

    public ColorDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_color);
        photo = findViewById(R.id.iv_color_photo);
        start = findViewById(R.id.iv_color_start);
        end = findViewById(R.id.iv_color_end);
        gradientView = findViewById(R.id.gv_color);
        photo.setMoveListener(color -> {
            end.setBackgroundColor(color);
            colorEnd = color;
        });
        gradientView.setMoveListener(color -> {
            photo.setMyBackgroundColor(color);
            start.setBackgroundColor(color);
        });
        findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {
            myDismiss();
            if (baseDialogListener != null) {
                baseDialogListener.ok(colorEnd);
            }
        });
    }
}
