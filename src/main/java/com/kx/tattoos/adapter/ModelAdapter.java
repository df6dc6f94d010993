/*
 * Binds a list of icon entities to recycler items, loading each entity's icon into the item's
 * image through the Glide helper with rounded corners.
 */
package com.kx.tattoos.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.kx.tattoos.R;
import com.kx.tattoos.entity.IconEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.List;

public class ModelAdapter extends CommonRecyclerAdapter<IconEntity> {

    public ModelAdapter(Context context, List<IconEntity> list) {
        super(context, list, R.layout.activity_model_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, IconEntity iconEntity, int position) {
        ImageView imageView = holder.getView(R.id.iv_model_item);
        // The 4 is the corner fillet value handed to the helper, the same for every item.
        GlideUtil.filletPhoto(iconEntity.icon, imageView, 4);
    }
}
