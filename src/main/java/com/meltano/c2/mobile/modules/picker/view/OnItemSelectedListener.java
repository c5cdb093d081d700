/*
 * A callback that receives the selected item's key and its position.
 */
package com.meltano.c2.mobile.modules.picker.view;

public interface OnItemSelectedListener {

    public void onItemSelected(String key, int position);

}
