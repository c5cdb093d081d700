/*
 * Opens each URL as a new InfosecHttpsURLConnection, whatever its protocol, so requests go through
 * the native HTTP layer.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Description: 自定义网络连接通道实现类<br>
 */
@Keep
public class InfosecURLStreamHandler extends URLStreamHandler {
    @Override
    public URLConnection openConnection(URL url) {
        return new InfosecHttpsURLConnection(url);
    }
}
