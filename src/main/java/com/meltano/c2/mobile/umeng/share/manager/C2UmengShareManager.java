/*
 * Shares plain text or a web link through the SDK's ShareAction on the current activity, and turns
 * the SDK's result callbacks into calls on the single C2UmengShareCallback set by setListener.
 * That listener must be set before a share starts, since every callback calls it. shareText and
 * shareUrl follow the same path: given exactly one channel, they share straight to it; otherwise
 * they open a share board filled either with the channels C2UmengManager.initService found or with
 * the given buttons. Tapping a board button shares to the matching platform, or, for a button with
 * no platform, reports its keyword through onResult.
 */
package com.meltano.c2.mobile.umeng.share.manager;

import android.Manifest;

import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2APPUtil;
import com.meltano.c2.mobile.umeng.share.callback.C2UmengShareCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class C2UmengShareManager {

    /**
     * Receives every start, result, error and cancel from both share methods; each setListener
     * call replaces it rather than adding another.
     */
    private C2UmengShareCallback listener;

    /**
     * Returns this, so a caller can chain the listener with the share call.
     */
    public C2UmengShareManager setListener(C2UmengShareCallback listener) {
        this.listener = listener;
        return this;
    }


    public void shareText(String text, SnsPlatform[] channel) {

        new ShareBoardConfig();

        final ShareAction action = new ShareAction(C2UmengManager.getInstance().getContext().getCurrentActivity());
        // Each SDK callback is passed on with its platform turned into a string, so callers never
        // handle SHARE_MEDIA values.
        action.withText(text).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                C2UmengShareManager.this.listener.onStart(share_media.toString());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                C2UmengShareManager.this.listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                C2UmengShareManager.this.listener.onError(share_media.toString(), throwable);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                C2UmengShareManager.this.listener.onCancel(share_media.toString());
            }
        }).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                // Button keywords are upper-cased to match constant names; for example, a keyword
                // of weixin becomes WEIXIN and resolves to SHARE_MEDIA.WEIXIN. When nothing
                // matches and null comes back, the raw keyword goes to onResult so the caller can
                // handle its own button.
                String channelStr = snsPlatform.mKeyword.toUpperCase();
                SHARE_MEDIA channel = SHARE_MEDIA.convertToEmun(channelStr);
                if (channel != null) {
                    action.setPlatform(channel);
                    action.share();
                } else {
                    C2UmengShareManager.this.listener.onResult(snsPlatform.mKeyword);
                }


            }
        });
        // Exactly one channel shares at once with no board; an empty array falls through and opens
        // a board with no added buttons.
        if (channel != null && channel.length == 1) {
            action.setPlatform(channel[0].mPlatform);
            action.share();
        } else {

            // A null channel shows the channels initService collected, which always end with MORE.
            if (channel == null) {
                SHARE_MEDIA[] supportChannel = C2UmengManager.getInstance().getSupportChannel();
                action.setDisplayList(supportChannel);
            } else {
                // Custom buttons keep the order of the array.
                for (int n = 0; n < channel.length; n++) {
                    action.addButton(channel[n].mShowWord, channel[n].mKeyword, channel[n].mIcon, channel[n].mGrayIcon);
                }
            }

            action.open();
        }


    }


    /**
     * The url and title go into both the web card and the text; the description is applied after
     * the thumbnail step.
     */
    public void shareUrl(String url, String title, String description, String thumb, SnsPlatform[] channel) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);

        // With a thumb string, the image is built from it directly. Without one, the app icon is
        // used only once storage read and write permissions are granted under request code 107; on
        // denial the link has no thumbnail.
        if (thumb != null) {
            UMImage image = new UMImage(C2UmengManager.getInstance().getContext(), thumb);
            web.setThumb(image);
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            C2PermissionManager.requestMultiPermission(C2UmengManager.getInstance().getContext().getCurrentActivity(), permissions, 107, new C2PermissionManager.C2PermissionCallback() {
                @Override
                public void requestSuccess() {
                    UMImage image = new UMImage(C2UmengManager.getInstance().getContext(), C2APPUtil.getAppIcon(C2UmengManager.getInstance().getContext()));
                    web.setThumb(image);
                }

                @Override
                public void requestError(String[] permissions) {

                }
            });
        }

        web.setDescription(description);

        final ShareAction action = new ShareAction(C2UmengManager.getInstance().getContext().getCurrentActivity());
        // The text is the title and url joined by a colon; for example, title News and url u give
        // News:u.
        action.withMedia(web).withText(title + ":" + url).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                C2UmengShareManager.this.listener.onStart(share_media.toString());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                C2UmengShareManager.this.listener.onResult(share_media.toString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                C2UmengShareManager.this.listener.onError(share_media.toString(), throwable);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                C2UmengShareManager.this.listener.onCancel(share_media.toString());
            }
        }).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                String channelStr = snsPlatform.mKeyword.toUpperCase();
                SHARE_MEDIA channel = SHARE_MEDIA.convertToEmun(channelStr);
                if (channel != null) {
                    action.setPlatform(channel);
                    action.share();
                } else {
                    C2UmengShareManager.this.listener.onResult(snsPlatform.mKeyword);
                }


            }
        });

        if (channel != null && channel.length == 1) {
            action.setPlatform(channel[0].mPlatform);
            action.share();
        } else {

            if (channel == null) {
                SHARE_MEDIA[] supportChannel = C2UmengManager.getInstance().getSupportChannel();
                action.setDisplayList(supportChannel);
            } else {
                for (int n = 0; n < channel.length; n++) {
                    action.addButton(channel[n].mShowWord, channel[n].mKeyword, channel[n].mIcon, channel[n].mGrayIcon);
                }
            }


            // A null channel or fewer than 8 custom buttons, for example 3, opens the board with
            // its page indicator hidden; 8 or more, for example 10, opens it with the default
            // board settings.
            if (channel == null || channel.length < 8) {
                ShareBoardConfig config = new ShareBoardConfig();
                config.setIndicatorVisibility(false);
                action.open(config);
            } else {
                action.open();
            }

        }
    }

}
