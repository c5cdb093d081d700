/*
 * Extends C2ImageBean with an album id, an album name and a selection flag. The MediaStore queries
 * fill the album fields, and the picker manager stores these items as the user's selection.
 */
package com.meltano.c2.mobile.modules.imagePicker.bean;

import com.meltano.c2.mobile.views.image.bean.C2ImageBean;

public class C2ImageItemBean extends C2ImageBean {
    private String bucketId;
    /**
     * Defaults to the four-letter string "null", not a null reference. It becomes null only if a
     * setter passes null, as a cursor may for a missing column.
     */
    private String bucketName = "null";
    private Boolean selected = false;

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

}
