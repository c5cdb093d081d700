/*
 * Stand-in for the Umeng share SDK's share-board settings (not served). The board here is one list with no
 * pages, so its page indicator, shown or not, has nothing to show.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }
}
