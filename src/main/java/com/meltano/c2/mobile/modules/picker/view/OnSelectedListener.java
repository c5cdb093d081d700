/*
 * A callback that is handed a list of ReturnData results.
 */
package com.meltano.c2.mobile.modules.picker.view;

import java.util.ArrayList;

public interface OnSelectedListener {
    public void onSelected(ArrayList<ReturnData> result);
}
