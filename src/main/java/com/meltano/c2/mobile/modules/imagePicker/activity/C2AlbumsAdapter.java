/*
 * A list adapter for the album picker: each row shows a thumbnail, loaded asynchronously from the
 * file of that album's C2ImageItemBean, next to the album's bucket name. Rows are recycled through
 * a ViewHolder kept in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.server.C2ImageLoadManager;

import java.util.List;

public class C2AlbumsAdapter extends ArrayAdapter {
    /**
     * The same list is handed to the ArrayAdapter superclass. The count, item and row overrides
     * read this field, so row positions match the list the activity indexes on click.
     */
    private List<C2ImageItemBean> albumsItems;
    private LayoutInflater layoutInflater = null;
    //图片加载器
    private C2ImageLoadManager mC2ImageLoadManager = new C2ImageLoadManager();


    public C2AlbumsAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        // 创建LayoutInflater(布局构造器) 用来加载R.java中的布局
        layoutInflater = LayoutInflater.from(context);
        albumsItems = objects;
    }

    // 获取数据集中的数量
    @Override
    public int getCount() {
        return albumsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return albumsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when ListView has no recycled view to offer. Its child views
        // are looked up once and cached in the tag.
        if(convertView == null){
            // Inflating with a null parent means the layout's root layout_* attributes are not
            // applied to the row.
            convertView = layoutInflater.inflate(R.layout.c2imagepickeralbumscell, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnailImageView = (ImageView)convertView.findViewById(R.id.albumsImageView);
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.albumsTitleTextView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // 根据position获得相应的数据

        mC2ImageLoadManager.setAsyncBitmapFromSD (albumsItems.get(position).getFile().getAbsolutePath(), viewHolder.thumbnailImageView , 300, false , true , true);

        // The title, like the thumbnail, is set on every bind, so a recycled row never keeps the
        // previous album's text or image.
        viewHolder.titleTextView.setText(albumsItems.get(position).getBucketName());


        return convertView;
    }

    /**
     * Holds the two child views of a row so a recycled row can be rebound without searching the
     * view tree again.
     */
    private static class ViewHolder {
        private ImageView thumbnailImageView;
        private TextView titleTextView;
    }
}
