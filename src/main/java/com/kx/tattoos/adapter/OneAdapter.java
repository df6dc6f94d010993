/*
 * Binds each data-type entry to a row made of an icon and a label, taking the icon from a drawable
 * resource id and the label from the entry's name.
 */
package com.kx.tattoos.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.tattoos.R;
import com.kx.tattoos.entity.DataTypeEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class OneAdapter extends CommonRecyclerAdapter<DataTypeEntity> {

    public OneAdapter(Context context, List<DataTypeEntity> list) {
        super(context, list, R.layout.fragment_one_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DataTypeEntity data, int position) {
        ImageView iv = holder.getView(R.id.iv_one_item_icon);
        TextView tv = holder.getView(R.id.tv_one_item_name);
        // The icon field is used as a resource id, so it must name a drawable packaged with the
        // app.
        iv.setImageResource(data.icon);
        tv.setText(data.name);
    }
}
