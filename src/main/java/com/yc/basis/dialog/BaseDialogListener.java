/*
 * Dialog result callbacks; both do nothing by default, so implementers override only what they
 * need.
 */
package com.yc.basis.dialog;

public interface BaseDialogListener {

    default void ok(Object o) {
    }

    default void cancel(Object o) {
    }
}
