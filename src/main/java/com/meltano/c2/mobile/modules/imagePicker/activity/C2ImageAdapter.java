/*
 * A grid adapter for the photos of one album. Each cell shows an asynchronously loaded thumbnail
 * and, in multiple-selection mode, a status glyph and mask that reflect whether the image is in
 * the selection held by the C2ImagePickerManager singleton. Tapping a cell's mask asks the
 * C2PickerEventCallback to approve the change. Only on approval does it update the cell and add
 * the image to, or remove it from, the manager's selection. Because the selection lives in the
 * manager rather than in the cells, recycled cells recompute their state from it on every bind.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.server.C2ImageLoadManager;
import com.facebook.react.views.text.ReactFontManager;

import java.util.List;

public class C2ImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<C2ImageItemBean> imageItems;
    private LayoutInflater layoutInflater = null;
    /**
     * Must be set with setEventCallback before the first tap, because the click handler calls it
     * without a null check.
     */
    private C2PickerEventCallback mC2PickerEventCallback;
    //图片加载器
    private C2ImageLoadManager mC2ImageLoadManager;
    public C2ImageAdapter(Context context, List objects) {
        mContext = context;
        mC2ImageLoadManager = new C2ImageLoadManager( );
        imageItems = objects;
    }

    public void setEventCallback(C2PickerEventCallback callback){
        mC2PickerEventCallback = callback;
    }

    // 获取数据集中的数量
    @Override
    public int getCount() {
        return imageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View cell;
        // No ViewHolder is used, so the three child views are looked up on every bind, including
        // for recycled cells.
        if(convertView !=null){
            cell = convertView;
        }else{
            cell = LayoutInflater.from(mContext).inflate(R.layout.c2imagepickergriditem, null);
        }

        final ImageView imageView = (ImageView)cell.findViewById(R.id.C2ImagePickerItemImageView);

        final RelativeLayout maskView = (RelativeLayout)cell.findViewById(R.id.C2ImagePickerItemMaskView);

        final TextView statusTextView = (TextView)cell.findViewById(R.id.C2ImagePickerItemTextView);

        // In multiple mode the icon typeface and colour are applied on every bind. The selected
        // state is then recomputed from the manager, because a recycled cell may still show the
        // previous image's state.
        if (C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple()){
            String defaultFontIconName = "C2VectorIcons";
            Typeface mTypeface = ReactFontManager.getInstance().getTypeface(defaultFontIconName, Typeface.NORMAL, mContext.getAssets());
            statusTextView.setTypeface(mTypeface);
            statusTextView.setTextColor(Color.WHITE);

            // A non-null result from the manager is treated as "already selected".
            C2ImageItemBean mC2ImageItemBean = C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(imageItems.get(position));
            if (mC2ImageItemBean != null){
                switchStatus(statusTextView , maskView , true);
            } else {
                switchStatus(statusTextView , maskView , false);
            }

        } else {
            // In single mode the glyph is hidden but the mask still receives taps.
            statusTextView.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on each bind. It captures this bind's position and views, so
        // a tap always acts on the item currently shown in the cell.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                C2ImageItemBean mC2ImageItemBean = imageItems.get(position);

                if (C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(mC2ImageItemBean) != null) {

                    // The cell and the manager change only if the callback returns true. The
                    // activity uses this return value to enforce its maximum count.
                    if (mC2PickerEventCallback.imageItemDelete(mC2ImageItemBean)){
                        switchStatus(statusTextView, maskView, false);
                        C2ImagePickerManager.sharedManager().removeC2ImageItemBeanCabinet(mC2ImageItemBean);
                    }

                } else {

                    // In single mode the activity's handler calls finish() and still returns true,
                    // so the tapped image is added to the manager's selection after the activity
                    // has been asked to close.
                    if (mC2PickerEventCallback.imageItemSelected(mC2ImageItemBean)){
                        switchStatus(statusTextView, maskView, true);
                        C2ImagePickerManager.sharedManager().addC2ImageItemBeanCabinet(mC2ImageItemBean);
                    }

                }

            }
        });

        // The thumbnail is reloaded on every bind, so a recycled cell gets the image for its new
        // position.
        mC2ImageLoadManager.setAsyncBitmapFromSD (imageItems.get(position).getFile().getAbsolutePath(), imageView , 400, false , true , true);

        return cell;
    }


    /**
     * true shows the selected glyph in green over a dark translucent mask. false shows the
     * unselected glyph in white over the gradient drawable.
     */
    private void switchStatus(TextView statusTextView , RelativeLayout maskView , Boolean status){
        if (status){
            statusTextView.setText("\ue834");
            statusTextView.setTextColor(Color.parseColor("#00FF00"));
            maskView.setBackgroundColor(Color.parseColor("#BD000000"));
        } else {
            statusTextView.setText("\ue835");
            statusTextView.setTextColor(Color.parseColor("#ffffff"));
            maskView.setBackgroundColor(Color.TRANSPARENT);
            maskView.setBackgroundResource(R.drawable.c2imagepicker_gradientmask);
        }
    }
}
