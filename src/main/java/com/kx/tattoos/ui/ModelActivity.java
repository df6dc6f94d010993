/*
 * Shows a two-column grid of the drawables mote_1 to mote_31 and returns the tapped one's resource
 * id to the caller as the icon extra with RESULT_OK.
 */
package com.kx.tattoos.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tattoos.MyApp;
import com.kx.tattoos.R;
import com.kx.tattoos.adapter.ModelAdapter;
import com.kx.tattoos.entity.IconEntity;
import com.yc.basis.base.BasisBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ModelActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    private ModelAdapter adapter;
    private List<IconEntity> mData = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_model);

        // 动态获取图片id
        String pkName = MyApp.context.getApplicationInfo().packageName;
        // getIdentifier resolves each name at runtime and returns 0 when the name is missing, so
        // the list always holds 31 entries even if some ids are 0.
        for (int i = 1; i <= 31; i++) {
            int resId = MyApp.context.getResources().getIdentifier("mote_" + i, "drawable", pkName);
            mData.add(new IconEntity(resId));
        }

        rlv = findViewById(R.id.rlv_model);
        rlv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ModelAdapter(this, mData);
        rlv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setTitleText("模特");
        // index is the adapter position, which matches mData because the list is never reordered.
        adapter.setRecyclerOnIntemClickListener((view, index) -> {
            Intent intent = new Intent();
            intent.putExtra("icon", mData.get(index).icon);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void baseClick(View view) {

    }
}
