/*
 * Lets implementers handle clicks in baseClick, which onClick forwards to.
 */
package com.yc.basis.base;

import android.view.View;

public interface BaseClickListener extends View.OnClickListener {

    void baseClick(View v);

    @Override
    default void onClick(View v) {
        baseClick(v);
    }
}
