/*
 * Runs MediaStore queries against external image storage and turns each cursor row into a
 * C2ImageItemBean. One query lists albums, one lists the images in a given album, and one returns
 * the newest images from the album whose display name is exactly Camera. Every query sorts by date
 * taken, newest first. Columns are read by position, so each read order must match its projection
 * array. Each method closes its cursor after the loop and returns the list, which is empty when no
 * rows match.
 */
package com.meltano.c2.mobile.modules.imagePicker.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;

import java.util.ArrayList;
import java.util.List;

public class C2PhotosQueryManager {
    static final String ORDER_BUCKET =
            MediaStore.Images.Media.DATE_TAKEN + " desc";

    /**
     * This text goes in as the selection. Because the generated SQL wraps the selection in
     * parentheses, the ")" closes the WHERE clause early and the GROUP BY turns the result into
     * one row per album.
     */
    static final String WHERE_BUCKET =
            "1==1) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;

    /**
     * queryAllImageByAlbumId appends the album id directly after this text, without quotes or
     * selection arguments.
     */
    static final String WHERE_IMAGES =
            MediaStore.Images.Media.BUCKET_ID + "=";

    /**
     * This order sets the indexes getAllAlbums reads: 0 is the album id, 1 the album name and 2
     * the file path.
     */
    static final String[] STORE_BUCKET = new String[]{
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    /**
     * Both image queries read indexes 0 to 7 in exactly this order, from album id through height.
     */
    static final String[] STORE_IMAGE = new String[]{
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    /**
     * Because of the GROUP BY there is one row per album. That row's file path is stored as the
     * item's file URL, giving each album one representative image.
     */
    public static List<C2ImageItemBean> getAllAlbums(Context context) {
        List<C2ImageItemBean> mList = new ArrayList<>();
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_BUCKET,
                WHERE_BUCKET,
                ORDER_BUCKET);
        while (cursor.moveToNext()) {
            C2ImageItemBean mC2AlbumsItem = new C2ImageItemBean();
            mC2AlbumsItem.setBucketId(cursor.getString(0));
            mC2AlbumsItem.setBucketName(cursor.getString(1));
            mC2AlbumsItem.setFileUrl(cursor.getString(2));
            mList.add(mC2AlbumsItem);
        }
        cursor.close();
        return mList;
    }

    /**
     * For example, albumId 123 gives the selection bucket_id=123.
     */
    public static List<C2ImageItemBean> queryAllImageByAlbumId(Context context, String albumId) {
        List<C2ImageItemBean> mList = new ArrayList<>();
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGE,
                WHERE_IMAGES + albumId,
                ORDER_BUCKET);
        while (cursor.moveToNext()) {
            C2ImageItemBean mC2ImageItemBean = new C2ImageItemBean();
            mC2ImageItemBean.setBucketId(cursor.getString(0));
            mC2ImageItemBean.setBucketName(cursor.getString(1));
            mC2ImageItemBean.setFileName(cursor.getString(2));
            mC2ImageItemBean.setFileUrl(cursor.getString(3));
            mC2ImageItemBean.setMimeType(cursor.getString(4));
            mC2ImageItemBean.setFileSize(cursor.getInt(5));
            mC2ImageItemBean.setWidth(cursor.getInt(6));
            mC2ImageItemBean.setHeight(cursor.getInt(7));
            mList.add(mC2ImageItemBean);
        }
        cursor.close();
        return mList;
    }

    /**
     * Appends " Limit n" to the sort order so the SQL keeps only the newest rows. For latestCount
     * 10 the order becomes "datetaken desc Limit 10", so at most ten Camera images come back.
     */
    public static List<C2ImageItemBean> queryLatestPhoto(Context context, int latestCount) {
        List<C2ImageItemBean> mList = new ArrayList<>();
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGE,
                "bucket_display_name == 'Camera'",
                ORDER_BUCKET + " Limit " + latestCount);
        while (cursor.moveToNext()) {
            C2ImageItemBean mC2ImageItemBean = new C2ImageItemBean();
            mC2ImageItemBean.setBucketId(cursor.getString(0));
            mC2ImageItemBean.setBucketName(cursor.getString(1));
            mC2ImageItemBean.setFileName(cursor.getString(2));
            mC2ImageItemBean.setFileUrl(cursor.getString(3));
            mC2ImageItemBean.setMimeType(cursor.getString(4));
            mC2ImageItemBean.setFileSize(cursor.getInt(5));
            mC2ImageItemBean.setWidth(cursor.getInt(6));
            mC2ImageItemBean.setHeight(cursor.getInt(7));
            mList.add(mC2ImageItemBean);
        }
        cursor.close();
        return mList;
    }

}
