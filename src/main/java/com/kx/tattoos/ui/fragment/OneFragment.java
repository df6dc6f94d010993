/*
 * Shows a four-column grid of tattoo categories under two tabs, and turns a tapped category plus a
 * chosen base image into a launch of the tattoo list screen. A tap records the grid position, then
 * a dialog lets the user pick the camera, the gallery or a model picture. Camera and gallery first
 * pass a runtime permission check; if that check has to ask the user, onRequestPermissionsResult
 * retries the same action once permission is granted. Each source's result comes back through
 * onActivityResult, which forwards either a path, a content Uri string or an icon id, along with
 * the stored position.
 */
package com.kx.tattoos.ui.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tattoos.R;
import com.kx.tattoos.adapter.OneAdapter;
import com.kx.tattoos.dialog.SelectPhotoDialog;
import com.kx.tattoos.entity.DataTypeEntity;
import com.kx.tattoos.ui.ModelActivity;
import com.kx.tattoos.ui.TattoosListActivity;
import com.kx.tattoos.utils.SaveUtils;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.FileUtilOld;
import com.yc.basis.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OneFragment extends BaseFragment {

    private TextView ws, sp;
    private RecyclerView rlv;

    /**
     * Each of these codes is used both as the permission request code and as the activity request
     * code for the same source, so the two callbacks can match it: gallery, camera, then model
     * picker.
     */
    private final int codeXc = 11001, codeXj = 11002, codeMt = 11003;

    private OneAdapter adapter;
    private List<DataTypeEntity> mData = new ArrayList<>();

    /**
     * Category images, paired by index with SaveUtils.names when the grid is built.
     */
    private int[] icon = {R.drawable.tuijian, R.drawable.jingxuan, R.drawable.chouxiangyi, R.drawable.tianshi, R.drawable.hudie
            , R.drawable.shizi, R.drawable.long1, R.drawable.chibang, R.drawable.huawen
            , R.drawable.xin, R.drawable.huaheye, R.drawable.shanfen, R.drawable.niao, R.drawable.renwu
            , R.drawable.wenzi};

    private SelectPhotoDialog dialog;

    /**
     * Target file of the last camera launch, kept so the capture result can forward it, because
     * the camera gives no path back.
     */
    private String path;
    /**
     * Selected tab: 1 for the first tab, 2 for the second.
     */
    private int select = 1;

    /**
     * Grid position of the last tapped category, passed on as the "index" extra whichever image
     * source is chosen.
     */
    private int index;
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));
        ws = findViewById(R.id.tv_one_ws);
        sp = findViewById(R.id.tv_one_sp);
        findViewById(R.id.fl_one_ws).setOnClickListener(this);
        findViewById(R.id.fl_one_sp).setOnClickListener(this);

        rlv = findViewById(R.id.rlv_one);
        rlv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new OneAdapter(getActivity(), mData);
        rlv.setAdapter(adapter);


        dialog = new SelectPhotoDialog(getActivity());
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object s) {
                // The dialog reports the chosen source as an int: 1 for camera, 2 for gallery, and
                // any other value opens the model picker.
                int i = (int) s;
                if (i == 1) {
                    if (PermissionUtils.isPermission(getActivity(), "该操作需要相机权限，用于拍照并获取图片", new String[]{Manifest.permission.CAMERA}, codeXj)) {
                        // Launches only if camera permission is already held; otherwise the
                        // permission callback launches it and sets path.
                        path = startXj();
                    }
                } else if (i == 2) {
                    if (isPermission(codeXc)) startXc(codeXc);
                } else {
                    Intent intent = new Intent(getContext(), ModelActivity.class);
                    startActivityForResult(intent, codeMt);
                }
            }
        });

        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            index = position;
            dialog.myShow();
        });
    }

    @Override
    protected void initData() {
        select = 1;
        setSelect();
    }

    /**
     * The int is the request code that onRequestPermissionsResult receives if the user has to be
     * asked for storage access.
     */
    private boolean isPermission(int message) {
        return PermissionUtils.isPermission(getActivity(), "该操作需要存储权限，用于获取本地图片", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, message);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only reruns an action when the returned permissions verify; otherwise the request simply
        // ends with nothing launched.
        if (PermissionUtils.verificationPermission(getActivity(), permissions)) {
            if (requestCode == codeXc) {
                startXc(codeXc);
            }
            if (requestCode == codeXj) {
                path = startXj();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The gallery result is forwarded as the picked content Uri in string form, not as a file
        // path.
        if (requestCode == codeXc && resultCode == RESULT_OK) {//相册
            Intent intent1 = new Intent(getContext(), TattoosListActivity.class);
            intent1.putExtra("path", intent.getData().toString());
            intent1.putExtra("index", index);
            startActivity(intent1);
        }
        if (requestCode == codeXj && resultCode == RESULT_OK) {//相机
            Intent intent1 = new Intent(getContext(), TattoosListActivity.class);
            intent1.putExtra("path", path);
            intent1.putExtra("index", index);
            startActivity(intent1);
        }
        if (requestCode == codeMt && resultCode == RESULT_OK) {//模特
            Intent intent1 = new Intent(getContext(), TattoosListActivity.class);
            // Forwards the model image's int "icon" extra, or -1 when the result carries none.
            intent1.putExtra("icon", intent.getIntExtra("icon", -1));
            intent1.putExtra("index", index);
            startActivity(intent1);
        }
    }

    private void startSelectPhoto(int i, int max, int min) {
        Intent intent = new Intent(getContext(), SelectPhotoActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("min", min);
        startActivityForResult(intent, i);
    }

    private String startXj() {
        //调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // File name is the current time in milliseconds, so a time of 12345 gives
        // image_cache/12345.jpg; the path is returned so the caller can store it before the result
        // arrives.
        String picturePath = File10Util.getBasePath("image_cache") + "/" + System.currentTimeMillis() + ".jpg";
        // EXTRA_OUTPUT tells the camera app to write the full photo to this Uri rather than
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtilOld.fileToUri(new File(picturePath)));
        startActivityForResult(intent, codeXj);
        return picturePath;
    }

    private void startXc(int i) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, i);
    }


    /**
     * Restyles both tabs and rebuilds the grid list for the selected tab; the active tab gets the
     * main color, 21sp text and an underline drawable, and the other tab gets grey 18sp text with
     * its drawables cleared.
     */
    private void setSelect() {

        if (select == 1) {
            //推荐被选中
            ws.setTextColor(getResources().getColor(R.color.main_color));
            DrawableUtil.drawableBottom(ws, R.drawable.size_main_10_3dp);
            ws.setTextSize(21);
            DataUtils.textMedium(ws, 1);

            sp.setTextColor(getResources().getColor(R.color.color_999999));
            sp.setCompoundDrawables(null, null, null, null);
            sp.setTextSize(18);
            DataUtils.textMedium(sp, 1);


            // The adapter holds this same list, so it is cleared and refilled in place and then
            // the adapter is notified.
            mData.clear();
            for (int i = 0; i < 15; i++) {
                mData.add(new DataTypeEntity(icon[i], SaveUtils.names[i]));
            }
            adapter.notifyDataSetChanged();
        } else {
            sp.setTextColor(getResources().getColor(R.color.main_color));
            DrawableUtil.drawableBottom(sp, R.drawable.size_main_10_3dp);
            sp.setTextSize(21);
            DataUtils.textMedium(sp, 1);

            ws.setTextColor(getResources().getColor(R.color.color_999999));
            ws.setCompoundDrawables(null, null, null, null);
            ws.setTextSize(18);
            DataUtils.textMedium(ws, 1);


            mData.clear();
            for (int i = 15; i < icon.length; i++) {
                mData.add(new DataTypeEntity(icon[i], SaveUtils.names[i]));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.fl_one_ws:
                // Clicking the tab that is already active is ignored, so the list is not rebuilt
                // for nothing.
                if (select != 1) {
                    select = 1;
                    setSelect();
                }
                break;
            case R.id.fl_one_sp:
                if (select != 2) {
                    select = 2;
                    setSelect();
                }
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_one;
    }
}
