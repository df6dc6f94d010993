/*
 * Lets the user pick a tattoo image from fifteen categories: a horizontal tab row selects the
 * category and a four-column grid shows its drawables, named kx_<category>_<n>. The selected tab
 * is held in typeAdapter.index, and setMData uses it to rebuild the grid. When the caller passed
 * className EditTattoosActivity, the pick is returned as the ws result. Otherwise it is forwarded,
 * together with the incoming path or icon, to a new EditTattoosActivity.
 */
package com.kx.tattoos.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.tattoos.MyApp;
import com.kx.tattoos.R;
import com.kx.tattoos.adapter.TattoosListAdapter;
import com.kx.tattoos.adapter.TattoosTypeAdapter;
import com.kx.tattoos.entity.IconEntity;
import com.kx.tattoos.entity.TypeEntity;
import com.kx.tattoos.utils.SaveUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class TattoosListActivity extends BasisBaseActivity {

    private String path;
    private int icon;

    private String className;

    private TextView ws,sp;

    private RecyclerView rlvData;
    private List<IconEntity> mData = new ArrayList<>();
    private TattoosListAdapter dataAdapter;

    private List<TypeEntity> types = new ArrayList<>();
    private RecyclerView type;
    private TattoosTypeAdapter typeAdapter;

    /**
     * array and count are parallel: entry i gives a category's drawable prefix and how many
     * numbered images it has, so both must keep the same order and length, 15 here.
     */
    private String[] array = new String[]{"tuijian","piaoliang","chouxiangyi"
            ,"tianshi","hudie","shizi","long","dongwu",
            "huawen","xin","huaheye","jinfen","niao","renwu","wenzi"};
    private int[] count = new int[]{29,47,16,30,28,16,42,44,121,31,49,49,11,19,91};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tattoos_list);
        // The source image comes either as a path or, when no path is given, as a drawable id in
        // icon (default -1); both values are forwarded to the editor.
        path = getIntent().getStringExtra("path");
        if (DataUtils.isEmpty(path)) {
            icon = getIntent().getIntExtra("icon", -1);

        }
        className = getIntent().getStringExtra("className");
        ws = findViewById(R.id.tv_tattoos_ws);
        sp = findViewById(R.id.tv_tattoos_sp);

        rlvData = findViewById(R.id.rlv_tattoos_list);
        rlvData.setLayoutManager(new GridLayoutManager(this, 4));
        dataAdapter = new TattoosListAdapter(this, mData);
        rlvData.setAdapter(dataAdapter);

        // Tab labels come from SaveUtils.names, and tab i is read against array[i] and count[i].
        for (int i = 0; i < SaveUtils.names.length; i++) {
            types.add(new TypeEntity(SaveUtils.names[i]));
        }
        type = findViewById(R.id.rlv_tattoos_type);
        type.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        typeAdapter = new TattoosTypeAdapter(this, types);
        // Starting tab from the caller, default 0; it indexes array and count, so it must be below
        // 15.
        typeAdapter.index = getIntent().getIntExtra("index", 0);
        type.setAdapter(typeAdapter);

    }

    private void setMData() {
        String pkName = MyApp.context.getApplicationInfo().packageName;
        // The list is cleared and refilled in place because the adapter holds this same list; e.g.
        // index 8 loads kx_huawen_1 to kx_huawen_121.
        mData.clear();
        for (int i = 1; i <= count[typeAdapter.index]; i++) {
            int resId = MyApp.context.getResources().getIdentifier("kx_" + array[typeAdapter.index] + "_" + i, "drawable", pkName);
            mData.add(new IconEntity(resId));
        }
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        setTitleText("纹身选择");
        setTextBlack(true);
        setMData();

        // For tab 5 and later, the row scrolls to two positions past the selection, e.g. tab 7
        // scrolls to 9, so the selected tab comes into view.
        if (typeAdapter.index >= 5) {
            type.smoothScrollToPosition(typeAdapter.index + 2);
        }

        dataAdapter.setRecyclerOnIntemClickListener((view, index) -> {
            // A caller that is the editor gets the pick back as a result; any other caller has a
            // new editor opened, and this screen closes in both cases.
            if ("EditTattoosActivity".equals(className)) {
                Intent intent = new Intent();
                intent.putExtra("ws", mData.get(index).icon);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), EditTattoosActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("icon", icon);
                intent.putExtra("ws", mData.get(index).icon);
                startActivity(intent);
                finish();
            }
        });

        typeAdapter.setRecyclerOnIntemClickListener((view, index) -> {
            // Tapping the current tab does nothing; any other tab moves the highlight and reloads
            // the grid.
            if (typeAdapter.index != index) {
                typeAdapter.index = index;
                typeAdapter.notifyDataSetChanged();
                setMData();
            }
        });
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {

        }
    }
}
