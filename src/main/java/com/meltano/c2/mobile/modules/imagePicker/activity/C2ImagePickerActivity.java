/*
 * An activity that shows every image of the album chosen on the albums screen in a grid. It reads
 * the album id, album name, colours, selection mode and limit from the shared picker bean. It
 * serves as the adapter's C2PickerEventCallback: it approves or refuses each selection against the
 * maximum and keeps the "selected/max" counter current. Every exit path calls setResult with a
 * C2EventCode value parsed to an int and passes no Intent data, so the chosen images are reachable
 * only through C2ImagePickerManager's selection.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBar;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;

import java.util.ArrayList;
import java.util.List;

public class C2ImagePickerActivity extends Activity implements C2PickerEventCallback {
    private GridView mGridView;
    private List<C2ImageItemBean> imageItemsList = new ArrayList<>();
    private C2ImageAdapter mImageAdapter;
    private C2ImagePickerBean mC2ImagePickerBean;
    private Button confirmButton;
    private TextView preCountTextView;

    /**
     * Defaults of 1 apply only until onCreate overwrites them from the bean.
     */
    private int maxPicNum = 1;
    private int minPicNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2imagepickergrid);

        mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();
        maxPicNum = mC2ImagePickerBean.getPicMax();
        // Both limits are read from getPicMax; minPicNum is not used later.
        minPicNum = mC2ImagePickerBean.getPicMax();

        //Android 5.0以下的版本不支持状态栏修改
        try
        {
            // Setting the status bar colour needs API 21. The try block also keeps any failure
            // here from stopping the screen from being built.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.setStatusBarColor(mC2ImagePickerBean.getTintColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        C2NavigationBar navigationBar = (C2NavigationBar)findViewById(R.id.C2ImagePickerNavigationBar);
        navigationBar.setBackgroundColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor());
        // The title is the album name that the albums screen stored in the shared bean before
        // starting this activity.
        navigationBar.setText(mC2ImagePickerBean.getAlbumsName());


        C2NavigationBarItem backButton  = new C2NavigationBarItem(getApplicationContext());
        backButton.setText("返回");
        backButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        navigationBar.addLeftButton(backButton);

        C2NavigationBarItem cancelButton  = new C2NavigationBarItem(getApplicationContext());
        cancelButton.setText("取消");
        cancelButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        navigationBar.addRightButton(cancelButton);

        // The grid's data is the list of images for the album id stored in the bean. This list is
        // handed to the adapter unchanged.
        imageItemsList = C2PhotosQueryManager.queryAllImageByAlbumId(getApplicationContext() , mC2ImagePickerBean.getAlbumsId());
        mGridView = (GridView)findViewById(R.id.C2ImagePickerGridGridView);
        mImageAdapter = new C2ImageAdapter(C2ImagePickerActivity.this , imageItemsList);
        // Registers this activity as the adapter's callback, so every selection tap passes through
        // imageItemSelected or imageItemDelete.
        mImageAdapter.setEventCallback(this);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setBackgroundColor(mC2ImagePickerBean.getBackgroundColor());

        RelativeLayout toolbar = (RelativeLayout)findViewById(R.id.C2ImagePickerGridToolBar);
        toolbar.setBackgroundColor(mC2ImagePickerBean.getTintColor());

        Button previewButton = (Button)findViewById(R.id.C2ImagePickerGridPreButton);
        previewButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());

        // The counter starts from the size of the manager's selection, which may already hold
        // images. For example, 2 already selected with a maximum of 9 shows "2/9".
        int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
        preCountTextView = (TextView)findViewById(R.id.C2ImagePickerGridPreCountTextView);
        preCountTextView.setText(selectedSize + "/" + maxPicNum);
        preCountTextView.setTextColor(mC2ImagePickerBean.getMainColor());

        confirmButton = (Button)findViewById(R.id.C2ImagePickerGridCommitButton);
        confirmButton.setTextColor(mC2ImagePickerBean.getMainColor());
        confirmButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });


        // In single mode the toolbar is made invisible and also given zero height, because
        // INVISIBLE alone would still keep its space in the layout.
        if (!C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple()){
            toolbar.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            params.height = 0;
            toolbar.setLayoutParams(params);
        }
    }

    private void  back (){
        // The C2EventCode values must be numeric strings, or Integer.parseInt throws
        // NumberFormatException. The albums activity compares resultCode against the same parsed
        // values.
        setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerBack), null);
        finish();
    }

    private void  cancel (){
        setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
        finish();
    }

    private void  confirm (){
        setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
        finish();
    }

    /**
     * In single mode the first tap completes the picker, and returning true lets the adapter
     * record the image. In multiple mode a tap is refused once the selection has reached
     * maxPicNum. The counter shows size + 1 because the adapter adds the image only after this
     * returns. For example, with a maximum of 3, selections at sizes 0, 1 and 2 show "1/3", "2/3"
     * and "3/3", and a fourth tap returns false.
     */
    @Override
    public Boolean imageItemSelected(C2ImageItemBean mC2ImageItemBean) {
        if (!C2ImagePickerManager.sharedManager().getImagePickerBean().getMultiple()){
            setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
            finish();
        } else {
            int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
            if (selectedSize >= maxPicNum){
                return false;
            }
            preCountTextView.setText((selectedSize + 1) + "/" + maxPicNum);
        }
        return true;
    }

    /**
     * Removal is always approved. The counter shows size - 1 because the adapter removes the image
     * from the manager only after this returns.
     */
    @Override
    public Boolean imageItemDelete(C2ImageItemBean mC2ImageItemBean) {
        int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
        preCountTextView.setText((selectedSize - 1) + "/" + maxPicNum);
        return true;
    }
}
