/*
 * Stand-in for the Umeng share SDK's ShareAction (not served), with only the members that the project calls. A
 * share hands its text (titled by its link's title) to the system's share intent: to the platform's app when it is
 * installed, to any app that takes it for MORE; a platform whose app is missing answers an error. The listener
 * hears the result once the intent is handed on. The share board is a dialog listing the given platforms and
 * buttons; a tap closes it and goes to the board listener, which shares.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private String text;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    /** The board's platforms. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA each : platforms) buttons.add(each.toSnsPlatform());
        return this;
    }

    /** A board button of the app's own, reported by its keyword. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttons.add(SHARE_MEDIA.createSnsPlatform(showWord, keyword, icon, grayIcon, buttons.size()));
        return this;
    }

    /** Shares to the platform set. */
    public void share() {
        listener.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        if (web != null) send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.setPackage(UMShareAPI.packageOf(platform));
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }

    public void open() {
        open(new ShareBoardConfig());
    }

    /** Shows the board over the activity, one row a button. */
    public void open(ShareBoardConfig config) {
        final Dialog board = new Dialog(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        for (final SnsPlatform button : buttons) {
            TextView row = new TextView(activity);
            row.setText(button.mShowWord);
            row.setTextColor(Color.BLACK);
            row.setTextSize(16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                board.dismiss();
                boardListener.onclick(button, button.mPlatform);
            });
            rows.addView(row);
        }
        board.setTitle("分享到");
        board.setContentView(rows);
        board.getWindow().setGravity(Gravity.BOTTOM);
        board.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        board.show();
    }
}
