/*
 * Lets picker code report that an item was selected or deleted, each call returning a Boolean
 * answer.
 */
package com.meltano.c2.mobile.modules.imagePicker.callback;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;

public interface C2PickerEventCallback {
    Boolean imageItemSelected(C2ImageItemBean mC2ImageBean);
    Boolean imageItemDelete(C2ImageItemBean mC2ImageBean);
}
