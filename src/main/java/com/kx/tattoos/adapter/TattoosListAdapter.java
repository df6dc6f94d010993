/*
 * Shows each icon entity as a single image scaled fit-center by the Glide helper; each item layout
 * also carries a second marker image that this adapter always hides.
 */
package com.kx.tattoos.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kx.tattoos.R;
import com.kx.tattoos.entity.IconEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.List;

public class TattoosListAdapter extends CommonRecyclerAdapter<IconEntity> {
    public TattoosListAdapter(Context context, List<IconEntity> list) {
        super(context, list, R.layout.activity_tattoos_list_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, IconEntity iconEntity, int position) {
        ImageView pic = holder.getView(R.id.iv_tattoos_list_item);
        ImageView vip = holder.getView(R.id.iv_tattoos_list_item_vip);
        GlideUtil.loadImageFitCenter(iconEntity.icon,pic);
        // Hidden whatever the entity holds, so no item ever shows the marker.
        vip.setVisibility(View.GONE);
    }
}
