/* Stand-in for the Umeng share SDK's share-board listener (not served): the button tapped on the board. */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform button, SHARE_MEDIA platform);
}
