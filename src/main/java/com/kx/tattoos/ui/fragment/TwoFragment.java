/*
 * Shows saved history images from the local database in a two-column grid, and opens a tapped
 * image in a viewer dialog. The list is reloaded from the database each time the fragment resumes,
 * and the database helper is closed when the view is destroyed. The grid and the dialog share one
 * list, and the empty-state view is toggled from that list's size.
 */
package com.kx.tattoos.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tattoos.R;
import com.kx.tattoos.db.DBHelper;
import com.kx.tattoos.db.HistoryEntity;
import com.kx.tattoos.dialog.LookPhotoDialog;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TwoFragment extends BaseFragment {

    private List<HistoryEntity> mData = new ArrayList<>();

    private RecyclerView rlv;

    private CommonRecyclerAdapter<HistoryEntity> adapter;
    private LookPhotoDialog photoDialog;
    private DBHelper dbHelper;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_two_title));
        photoDialog = new LookPhotoDialog(getActivity());
        photoDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object s) {
                // The dialog was given this same list, so when it calls back the grid and the
                // empty-state view are refreshed from whatever the list now holds.
                isShowNoMessage(mData.size() == 0);
                adapter.notifyDataSetChanged();
            }
        });

        dbHelper = new DBHelper(getContext());

        rlv = findViewById(R.id.rlv_two);
        rlv.setLayoutManager(new GridLayoutManager(getContext(),2));
        adapter = new CommonRecyclerAdapter<HistoryEntity>(getContext(), mData, R.layout.activity_model_item) {
            @Override
            public void convert(RecyclerViewHolder holder, HistoryEntity o, int position) {
                ImageView imageView = holder.getView(R.id.iv_model_item);
                // Loads the history image URL with rounded corners of radius 4.
                GlideUtil.filletPhoto(o.url,imageView,4);
            }
        };
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            // Passes the shared list and the tapped position so the dialog can page through every
            // history item.
            photoDialog.myShow(mData, position);
        });
    }

    @Override
    public void onResume() {
        // Rebuilds the list from the database on every resume, so changes made on other screens
        // show up when the user returns.
        mData.clear();
        mData.addAll(dbHelper.getDataEntities());
        adapter.notifyDataSetChanged();
        isShowNoMessage(mData.size() == 0);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The helper is created in initView, so it is closed here, when that view goes away.
        dbHelper.close();
        super.onDestroyView();
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_two;
    }
}
