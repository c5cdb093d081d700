/* Stand-in for the Umeng share SDK's platform list (not served): the platforms that the project names. */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ("QQ"), QZONE("QQ空间"), TENCENT("腾讯微博"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"),
    WEIXIN_FAVORITE("微信收藏"), SINA("新浪微博"), MORE("更多");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The platform of that name; null when none has it. */
    public static SHARE_MEDIA convertToEmun(String name) {
        for (SHARE_MEDIA platform : values()) {
            if (platform.name().equals(name)) return platform;
        }
        return null;
    }

    /** A share-board button of a custom keyword, which names no platform. */
    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        button.mIcon = icon;
        button.mGrayIcon = grayIcon;
        return button;
    }

    /** This platform's share-board button, its keyword the platform's name. */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform button = createSnsPlatform(showWord, name(), null, null, ordinal());
        button.mPlatform = this;
        return button;
    }
}
