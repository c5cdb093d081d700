/*
 * Process-wide builder for C2ActionSheetFragment action sheets. Callers chain setters on
 * getInstance() and then call show. show picks a list sheet in Android or iOS style, or a grid
 * sheet with images, and displays it on the given FragmentManager. Because the singleton keeps
 * every setting, values from an earlier sheet stay in effect unless they are set again.
 */
package com.meltano.c2.mobile.modules.actionSheet.manager;

import android.app.FragmentManager;

import com.meltano.c2.mobile.modules.actionSheet.view.C2ActionSheetFragment;

public class C2ActionSheetManager {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    public static C2ActionSheetManager manager;
    /**
     * The fragment created by the latest show call.
     */
    C2ActionSheetFragment fragment;
    C2ActionSheetFragment.OnItemClickListener onItemClickListener;
    C2ActionSheetFragment.OnCancelListener onCancelListener;
    CHOICE choice;
    STYLE style;

    FragmentManager fragmentManager;
    /**
     * Defaults used when the caller does not set a tag or a title.
     */
    String tag = "C2ActionSheetManager";
    String title = "title";
    String[] items;
    int[] images;


    public static C2ActionSheetManager getInstance(){
        if (manager == null){
            manager = new C2ActionSheetManager();
        }
        return manager;
    }

    public C2ActionSheetManager setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public C2ActionSheetManager setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public C2ActionSheetManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public C2ActionSheetManager setItems(String[] items) {
        this.items = items;
        return this;
    }

    public C2ActionSheetManager setImages(int[] images) {
        this.images = images;
        return this;
    }

    public C2ActionSheetManager setOnItemClickListener(C2ActionSheetFragment.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
    public C2ActionSheetManager setOnCancelListener(C2ActionSheetFragment.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public C2ActionSheetManager setChoice(CHOICE choice) {
        this.choice = choice;
        return this;
    }

    public C2ActionSheetManager setStyle(STYLE style) {
        this.style = style;
        return this;
    }

    //设置弹框风格，有IOS和Android风格
    public enum STYLE{
        ANDROID ,IOS
    }

    //列表形式或网格形式
    public enum CHOICE{
        ITEM,GRID
    }


    public void show(){
        // With no choice set, neither branch runs and show does nothing.
        if (choice == CHOICE.ITEM){
            if (style == STYLE.ANDROID){
                fragment = C2ActionSheetFragment.newItemInstanceOfAndroid(title, items);
                fragment.setOnItemClickListener(onItemClickListener);
                fragment.setOnCancelListener(onCancelListener);
                fragment.show(fragmentManager, tag);
            } else {
                fragment = C2ActionSheetFragment.newItemInstanceOfIos(title, items);
                fragment.setOnItemClickListener(onItemClickListener);
                fragment.setOnCancelListener(onCancelListener);
                fragment.show(fragmentManager, tag);
            }
        }

        if (choice == CHOICE.GRID){
            // The grid sheet receives the images alongside the items, and no cancel listener is
            // attached to it.
            fragment = C2ActionSheetFragment.newGridInstance(title, items,images);
            fragment.setOnItemClickListener(onItemClickListener);
            fragment.show(fragmentManager, tag);
        }
    }
}
