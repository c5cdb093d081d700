/*
 * Stand-in for the Umeng share SDK's web-link share content (not served): the link, its title, text and thumb.
 * A share here sends the text that the app gives it, titled; so only the title is kept.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private String title;

    public UMWeb(String url) {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
