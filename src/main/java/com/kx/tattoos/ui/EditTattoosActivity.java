/*
 * Screen where the user places one or more tattoo overlays on a photo, recolours them, changes
 * their transparency, and saves the composed picture. initView wires the dialogs, the colour bar
 * and the alpha bar, and loads the background photo from an intent path or a resource id. initData
 * waits until the container is measured and then adds the first overlay. Each overlay is an
 * ImageMorphView2 kept in morphView2s, and selectMorph points at the one that the colour, alpha
 * and edit-mode controls act on. Saving renders the whole container to a bitmap on a background
 * thread and then opens the share screen.
 */
package com.kx.tattoos.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kx.tattoos.R;
import com.kx.tattoos.dialog.ColorDialog;
import com.kx.tattoos.dialog.LoginDialog;
import com.kx.tattoos.utils.ColorPickGradientUtils;
import com.kx.tattoos.utils.SaveUtils;
import com.kx.tattoos.widget.ImageMorphView2;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class EditTattoosActivity extends SaveDbActivity {

    private SeekBar bar;//供用户调节颜色的滑动块
    private ColorDialog dialog;
    private ImageView photo;
    private FrameLayout layout;
    private LinearLayout typeLayout, colorLayout, alphaLayout;
    private SeekBar alpha;
    private TextView alphaCount;
    private ImageView arrow;
    /**
     * index is the selected tool tab and matches a child position in typeLayout: 0 colour, 1
     * transparency, 2 the tz tab, 3 the cc tab, and -1 for none after cc is toggled off. fW and fH
     * hold the container size once it is laid out.
     */
    private int index, fW, fH;
    /**
     * codeWs is the request for picking another tattoo from TattoosListActivity; codeMt is the
     * storage permission request made before saving.
     */
    private final int codeWs = 21001, codeMt = 11004;
    /**
     * Overlays in the order they were added. selectMorph indexes into this list and is -1 when
     * nothing is selected, and every control checks for -1 before using it.
     */
    private List<ImageMorphView2> morphView2s = new ArrayList<>();
    private int selectMorph = -1;
    private Bitmap mBitmap;
    private ColorPickGradientUtils gradientUtils;
    private CommonDialog vipDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_tattoos);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setTextBlack(true);
        vipDialog = new CommonDialog(this);
        vipDialog.setOk("前往开通");
        vipDialog.setDesc("VIP用户才能使用纹身哦，快去开通会员获取更多权限吧!");
        // This dialog is shown from the save path to users without VIP; its ok button opens
        // VipActivity.
        vipDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
            }
        });
        layout = findViewById(R.id.fl_edit_tattoos_layout);
        bar = findViewById(R.id.sb_edit_tattoos);
        alpha = findViewById(R.id.sb_edit_tattoos_alpha);

        gradientUtils = new ColorPickGradientUtils();

        initColorBar();
        dialog = new ColorDialog(this);
        // The colour dialog returns an int colour, which is applied to the selected overlay only;
        // it is ignored when nothing is selected.
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                int color = (int) o;
                if (selectMorph != -1) {
                    morphView2s.get(selectMorph).setColorPaint(color);
                }
            }
        });

        photo = findViewById(R.id.iv_edit_tattoos_photo);
        typeLayout = findViewById(R.id.ll_edit_tattoos_type);
        colorLayout = findViewById(R.id.ll_edit_tattoos_color);
        alphaLayout = findViewById(R.id.ll_edit_tattoos_alpha);
        alphaCount = findViewById(R.id.tv_edit_tattoos_alpha);

        arrow = findViewById(R.id.iv_edit_tattoos_jt);
        arrow.setSelected(true);

        // A non-empty "path" extra is loaded asynchronously through Glide; otherwise the "icon"
        // resource id is decoded synchronously. The error callback does nothing, so the photo
        // stays empty when loading fails.
        if (!DataUtils.isEmpty(getIntent().getStringExtra("path"))) {
            GlideUtil.getBitmap(getIntent().getStringExtra("path"), new GlideUtil.Listener() {
                @Override
                public void ok(Bitmap bitmap) {
                    setBitmap(bitmap);
                }

                @Override
                public void error() {

                }
            });
        } else {
            setBitmap(BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("icon", -1)));
        }

        // Shows the progress as a percentage and passes the raw progress value to the selected
        // overlay.
        alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaCount.setText(progress + "%");
                if (selectMorph != -1) {
                    morphView2s.get(selectMorph).setBitmapAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Stores the bitmap and sizes the photo view to keep the bitmap's aspect ratio. Landscape and
     * square images get a fixed 375dp width; portrait images fill the container height. For
     * example, 1000x500 gives a height of width*500/1000, half the width, and 600x1200 in a 1400px
     * container gives a width of 1400*600/1200 = 700px. Integer division truncates the result.
     */
    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Posting defers the sizing until the views are measured, so layout.getHeight() is not 0
        // in the portrait branch.
        photo.post(() -> {
            photo.setImageBitmap(mBitmap);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) photo.getLayoutParams();
            if (mBitmap.getWidth() >= mBitmap.getHeight()) {
                lp.width = DeviceUtils.dip2px(375);
                lp.height = (lp.width * mBitmap.getHeight()) / mBitmap.getWidth();
            } else {
                lp.height = layout.getHeight();
                lp.width = (lp.height * mBitmap.getWidth()) / mBitmap.getHeight();
            }
            photo.setLayoutParams(lp);
        });
    }

    /**
     * 为颜色条设置渐变色带，并在滑动时取色
     */
    private void initColorBar() {
        // The shader is rebuilt at the drawable's current size, so the gradient spans the whole
        // track whatever width the bar gets.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, width, height,
                        ColorPickGradientUtils.PICKCOLORBAR_COLORS, ColorPickGradientUtils.PICKCOLORBAR_POSITIONS, Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);//将shader对象放入绘制面板中
        bar.setProgressDrawable(p);//将绘制面板放到ProgressBar中

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to 0..1 along the gradient; for example, 50 of a max of 100 gives
                // 0.5. The colour at that point tints both the thumb and the selected overlay.
                float position = progress / (float) bar.getMax();
                // A new 25dp circle with a 2dp white ring is built on every change, so the thumb
                // always shows the picked colour.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.OVAL);
                int color = gradientUtils.getColor(position);
                drawable.setColor(color);
                drawable.setSize(DeviceUtils.dip2px(25), DeviceUtils.dip2px(25));
                drawable.setStroke(DeviceUtils.dip2px(2), getResources().getColor(R.color.color_FFFFFF));
                bar.setThumb(drawable);

                if (selectMorph != -1) {
                    morphView2s.get(selectMorph).setColorPaint(color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("编辑");
        index = 0;
        setTypeLayout();
        // The title bar's right text becomes the save button, and its clicks go to baseClick.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setOnClickListener(this);

        // An overlay needs the container's measured size, so the first one is created only after
        // layout; the "ws" extra picks which tattoo it shows.
        layout.post(() -> {
            fW = layout.getWidth();
            fH = layout.getHeight();
            addImageMorphView(getIntent().getIntExtra("ws", -1));
        });
    }

    /**
     * Marks as selected only the TextView whose child position equals index, so with index -1 none
     * is selected. Children that are not TextViews are skipped but still count toward the
     * positions.
     */
    private void setTypeLayout() {
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            if (typeLayout.getChildAt(i) instanceof TextView) {
                typeLayout.getChildAt(i).setSelected(index == i);
            }
        }
    }

    /**
     * Adds a new full-size overlay for tattoo ws on top of the existing ones, after taking all
     * others out of edit state. It becomes the selection because it is appended last and
     * selectMorph is set to its index. Copy requests come back here, so copies are appended in the
     * same way.
     */
    private void addImageMorphView(int ws) {
        for (int i = 0; i < morphView2s.size(); i++) {
            morphView2s.get(i).clearEdit();
        }

        ImageMorphView2 morphView = new ImageMorphView2(this);
        morphView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(morphView);
        morphView.setBitmap(ws, fW, fH);
        morphView.setUpdateListener(new ImageMorphView2.onUpdateListener() {
            @Override
            public void delete(ImageMorphView2 view) {
                // Removing a view shifts the indices of later overlays, so the selection is reset
                // instead of kept.
                morphView2s.remove(view);
                selectMorph = -1;
            }

            @Override
            public void copy(ImageMorphView2 view, int ws) {
                addImageMorphView(ws);
            }

            @Override
            public void select(ImageMorphView2 view) {
                // indexOf finds the tapped overlay's current position, and every other overlay
                // then leaves edit state.
                selectMorph = morphView2s.indexOf(view);
                for (int i = 0; i < morphView2s.size(); i++) {
                    if (selectMorph != i) {
                        morphView2s.get(i).clearEdit();
                    }
                }
            }
        });
        morphView2s.add(morphView);
        selectMorph = morphView2s.size() - 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result from TattoosListActivity carries the chosen tattoo as "ws"; only a RESULT_OK
        // answer adds an overlay.
        if (requestCode == codeWs && resultCode == RESULT_OK) {
            addImageMorphView(data.getIntExtra("ws", -1));
        }
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Saving requires login, then VIP, then storage permission. When isPermission
                // returns false, saving resumes in onRequestPermissionsResult under codeMt.
                if (SPUtils.isLogin()) {
                    if (SPUtils.isVip()) {
                        if (PermissionUtils.isPermission(this, "该操作需要存储权限，用于保存图片到本地", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, codeMt)) {
                            save();
                        }
                    } else {
                        vipDialog.myShow();
                    }
                } else {
                    new LoginDialog(this).myShow();
                }
                break;
            case R.id.iv_edit_tattoos_ts:
                dialog.myShow();
                break;
            case R.id.iv_edit_tattoos_jt:
                // The arrow toggles the panel for the current tab: the colour panel for 0 and the
                // transparency panel for 1. For any other tab, both panels stay hidden.
                arrow.setSelected(!arrow.isSelected());
                if (index == 0) {
                    if (!arrow.isSelected()) {
                        colorLayout.setVisibility(View.GONE);
                    } else {
                        colorLayout.setVisibility(View.VISIBLE);
                    }
                } else if (index == 1) {
                    if (!arrow.isSelected()) {
                        alphaLayout.setVisibility(View.GONE);
                    } else {
                        alphaLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    colorLayout.setVisibility(View.GONE);
                    alphaLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_edit_tattoos_ys:
                // Switching tab shows that tab's panel, hides the other one and resets the arrow
                // to expanded.
                index = 0;
                setTypeLayout();
                colorLayout.setVisibility(View.VISIBLE);
                alphaLayout.setVisibility(View.GONE);
                arrow.setSelected(true);
                break;
            case R.id.tv_edit_tattoos_tmd:
                index = 1;
                setTypeLayout();
                colorLayout.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.VISIBLE);
                arrow.setSelected(true);
                break;
            case R.id.tv_edit_tattoos_cc:
                // cc toggles. A second tap sets index to -1 and puts the selected overlay back to
                // edit type 1; the first tap sets index to 3 and edit type 3. The size check keeps
                // selectMorph inside the list before get is called.
                if (index == 3) {
                    index = -1;
                    if (selectMorph != -1) {
                        if (morphView2s.size() > selectMorph) {
                            morphView2s.get(selectMorph).setEditType(1);
                        }
                    }
                } else {
                    index = 3;
                    if (selectMorph != -1) {
                        if (morphView2s.size() > selectMorph) {
                            morphView2s.get(selectMorph).setEditType(3);
                        }
                    }
                }
                setTypeLayout();
                break;
            case R.id.tv_edit_tattoos_ws:
                // Passes this screen's name as "className"; the chosen tattoo comes back to
                // onActivityResult under codeWs.
                Intent intent = new Intent(getApplicationContext(), TattoosListActivity.class);
                intent.putExtra("className", "EditTattoosActivity");
                startActivityForResult(intent, codeWs);
                break;
            case R.id.tv_edit_tattoos_tz:
                // tz always sets index to 2 and gives the selected overlay edit type 2, without
                // toggling.
                index = 2;
                if (selectMorph != -1) {
                    if (morphView2s.size() > selectMorph) {
                        morphView2s.get(selectMorph).setEditType(2);
                    }
                }
                setTypeLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when the requested permissions are now granted; a grant under codeMt continues
        // the interrupted save.
        if (PermissionUtils.verificationPermission(this, permissions)) {
            if (requestCode == codeMt) {
                save();
            } else {
                Toaster.toast("请开启权限，才能使用该功能");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes the screen. The activity finishes only
        // through the dialog's cancel button, which discards the edit.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setDesc("当前正在编辑，确定退出编辑么？");
        commonDialog.setOk("保留");
        commonDialog.setcancel("放弃");
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void cancel(Object o) {
                commonDialog.myDismiss();
                finish();
            }
        });
        commonDialog.myShow();
    }

    /**
     * Renders the container, which holds the photo and all overlays, into one bitmap off the main
     * thread, then reports the outcome on the UI thread.
     */
    private void save() {
        showLoadLayout();
        new Thread() {
            @Override
            public void run() {
                // Every overlay leaves edit state before the container is drawn into the bitmap.
                for (int i = 0; i < morphView2s.size(); i++) {
                    morphView2s.get(i).clearEdit();
                }
                String savePath = SaveUtils.saveBitmap(BitmapUtils.getViewBp(layout));
                runOnUiThread(() -> {
                    // An empty path means saving failed. On success the file is recorded in
                    // dbHelper with 1, then opened in ShareActivity and counted under "edit", and
                    // this screen closes.
                    if (!DataUtils.isEmpty(savePath)) {
                        dbHelper.save(savePath, 1);
                        Toaster.toast("保存成功");
                        removeLoadLayout();
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        intent.putExtra("photo", savePath);
                        startActivity(intent);
                        SPUtils.saveNumber("edit");
                        finish();
                    } else {
                        Toaster.toast("保存失败");
                        removeLoadLayout();
                    }
                });
            }
        }.start();
    }
}
