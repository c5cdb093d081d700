/*
 * An entry activity that lists photo albums and lets the user pick one. Tapping an album writes
 * its bucket id and name into the shared picker bean and starts C2ImagePickerActivity for a
 * result. A cancel or complete result from that screen is passed on to this activity's own caller
 * before it finishes. A back result leaves this list open so another album can be chosen.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBar;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;

import java.util.List;

public class C2ImagePickerAlbumsActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView albumsListView;
    private C2AlbumsAdapter mAlbumsAdapter;
    private C2NavigationBarItem cancelButton;
    private C2ImagePickerBean mC2ImagePickerBean;
    /**
     * The same list given to the adapter, so a clicked position indexes the same album that the
     * row displays.
     */
    private List<C2ImageItemBean> albumsItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2imagepickeralbums);

        mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();

        //Android 5.0以下的版本不支持状态栏修改
        try
        {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(mC2ImagePickerBean.getTintColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        C2NavigationBar navigationBar = (C2NavigationBar)findViewById(R.id.C2ImagePickerNavigationBar);
        navigationBar.setBackgroundColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor());
        navigationBar.setTintColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());


        cancelButton  = new C2NavigationBarItem(getApplicationContext());
        cancelButton.setText("取消");
        cancelButton.setTextColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        navigationBar.addRightButton(cancelButton);

        albumsListView = (ListView)findViewById(R.id.C2ImagePickerAlbumsListView);

        // 创建我们自定义的适配器
        mAlbumsAdapter = new C2AlbumsAdapter(this, R.layout.c2imagepickeralbumscell, getAllAlbums());
        // 使用setAdapter方法将XML布局文件中的ListView与数据适配器进行绑定
        albumsListView.setAdapter(mAlbumsAdapter);
        albumsListView.setOnItemClickListener(this);

        albumsListView.setBackgroundColor(mC2ImagePickerBean.getBackgroundColor());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These setters write into the manager's shared bean, which C2ImagePickerActivity reads in
        // its onCreate.
        mC2ImagePickerBean.setAlbumsId(albumsItems.get(position).getBucketId());
        mC2ImagePickerBean.setAlbumsName(albumsItems.get(position).getBucketName());
        Intent intent = new Intent(getApplicationContext(), C2ImagePickerActivity.class);
        // The request code 53 must match the check in onActivityResult.
        startActivityForResult(intent , 53);
    }

    private List<C2ImageItemBean> getAllAlbums(){
       List<C2ImageItemBean> mList = C2PhotosQueryManager.getAllAlbums(getApplicationContext());
       albumsItems = mList;
       return mList;
    }

    public void cancel() {
        setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
        finish();
        // Called right after finish() to replace the default exit animation with the modal ones.
        overridePendingTransition(R.anim.modalstay, R.anim.modalout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cancel and complete are passed on. The back code, or any other result, leaves this
        // activity running.
        if(requestCode == 53){
            if(resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel)){
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
                finish();
            } else if(resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete)){
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
                finish();
            }
        }
    }
}
