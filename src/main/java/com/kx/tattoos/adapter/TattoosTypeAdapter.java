/*
 * Lists category names as text rows, coloring the row at position index with the main color and
 * every other row grey. Both colors are resolved once in the constructor rather than on each bind.
 */
package com.kx.tattoos.adapter;

import android.content.Context;
import android.widget.TextView;

import com.kx.tattoos.R;
import com.kx.tattoos.entity.TypeEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class TattoosTypeAdapter extends CommonRecyclerAdapter<TypeEntity> {

    /**
     * Position of the highlighted row, starting at the first; because it is only read in convert,
     * changing it shows nothing until the affected rows are bound again.
     */
    public int index = 0;
    private int colorY, colorN;

    public TattoosTypeAdapter(Context context, List<TypeEntity> list) {
        super(context, list, R.layout.activity_tattoos_type_item);
        colorY = context.getResources().getColor(R.color.main_color);
        colorN = context.getResources().getColor(R.color.color_999999);
    }

    @Override
    public void convert(RecyclerViewHolder holder, TypeEntity typeEntity, int position) {
        TextView name = holder.getView(R.id.tv_tattoos_type_item);
        name.setText(typeEntity.name);
        // Example: with index 2, only the third row gets colorY and all others get colorN.
        if (index == position) {
            name.setTextColor(colorY);
        } else {
            name.setTextColor(colorN);
        }
    }

}
