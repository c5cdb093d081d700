/*
 * A WebView built on JsBridgeWebView that configures itself in every constructor. It turns on
 * JavaScript with a CloudObject bridge handler, bypasses the cache for loads, enables DOM storage,
 * and sets a download listener and a chrome client. Text-selection action modes pass through
 * customizeActionMode, which empties the long-press menu unless CloudObject.isCopy equals "1". The
 * current mode is kept so handleMenuAction can close it before calling a page script. File chooser
 * requests only store their callback in the public filePathCallback field for the host to answer.
 */
package com.ralmetra.ui.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1610070751;
import com.ralmetra.core.download.WebDownloadListener;
import com.ralmetra.core.web.bridge.JsBridgeWebView;
import com.ralmetra.ui.h5.js.CloudObject;

public class CloudWebView extends JsBridgeWebView implements MenuItem.OnMenuItemClickListener {

    /**
     * Appended to the app's files directory to build the AppCache path, e.g. <filesDir>/webcache.
     */
    private static final String WEB_CACHE_DIR = "/webcache";

    private Context context;
    /**
     * The latest mode seen by customizeActionMode; handleMenuAction finishes it.
     */
    private ActionMode actionMode;
    private String logTag = "CloudWebView";

    public ValueCallback<Uri[]> filePathCallback;

    public CloudWebView(Context context) {
        super(context);
        // Must be set before initSettings, which reads context for the bridge handler, the cache
        // path and the download listener.
        this.context = context;
        initSettings();
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    /**
     * Receives whatever the superclass startActionMode returned; null passes through and leaves
     * actionMode unchanged. equals is called on CloudObject.isCopy, so that value must not be null
     * when a mode starts.
     */
    public ActionMode customizeActionMode(ActionMode mode) {
        if (mode != null) {
            // 不允许复制时清空长按菜单
            if( !CloudObject.isCopy.equals("1"))
                mode.getMenu().clear();
            actionMode = mode;
        }
        return mode;
    }

    /**
     * Public and called by each constructor; calling it again reapplies the settings and replaces
     * the handler, download listener and chrome client.
     */
    public void initSettings() {
        WebSettings settings = this.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A secure page loads no plain-HTTP content; the setter only exists from API 21, hence
            // the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //启用Js
        settings.setJavaScriptEnabled(true);

        //绑定js接口
        this.setDefaultHandler(new CloudObject(context, this));

        //启用插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // Reads the current agent before appending, so a second initSettings call appends /ccbcsdk
        // twice.
        settings.setUserAgentString(settings.getUserAgentString() + "/ccbcsdk");

        //设置Web页面宽屏效果
        settings.setUseWideViewPort(true);

        //设置默认加载方式
        settings.setLoadWithOverviewMode(true);

        //设置默认缩放大小
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Has no visible effect while built-in zoom controls are off on the line above.
        settings.setDisplayZoomControls(true);
        // Fixes page text at 100 percent instead of scaling it.
        settings.setTextZoom(100);

        //支持文件的访问
        settings.setAllowFileAccess(true);
        //允许在javascript中打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        //编码支持
        settings.setDefaultTextEncodingName("UTF-8");
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //开启DOM存储功能.
        settings.setDomStorageEnabled(true);
        //开启数据库功能.
        settings.setDatabaseEnabled(true);
        //开启AppCache功能.
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + WEB_CACHE_DIR);

        //设置下载监听器
        this.setDownloadListener(new WebDownloadListener(this.context));
        // chromeClient is a field initializer, which runs after super returns but before the
        // constructor body calls initSettings, so it is already set here.
        this.setWebChromeClient(chromeClient);
    }

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // 保存回调，由宿主页面选择文件后回传结果
            CloudWebView.this.filePathCallback = filePathCallback;
            // Returning true claims the request; under the WebChromeClient contract the stored
            // callback must be invoked later, with null to cancel, or later chooser requests may
            // not be delivered.
            return true;
        }

        // 旧版本系统的文件选择入口
        public void openFileChooser(ValueCallback<Uri> uriValueCallback, String mimeType, String capture) {
        }

        public void openFileChooser(ValueCallback uriValueCallback, String mimeType) {
        }
    };

	@Override
	public boolean onMenuItemClick(MenuItem item) {
        // Every menu click runs handleMenuAction and returns true, which marks the click as
        // handled.
        handleMenuAction();
		return true;
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type) {
		// Both overloads pass the mode the framework builds through customizeActionMode, so the
		// menu is cleared before it is shown.
		return customizeActionMode(super.startActionMode(callback, type));
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		return customizeActionMode(super.startActionMode(callback));
	}

    public void handleMenuAction() {
		if (actionMode != null)
			actionMode.finish();
        // The script's result is ignored; evaluateJavascript must be called on the UI thread.
        this.evaluateJavascript("javascript:window.YQB_APP.execJavaScript(3333)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });

	}

    long lastEventTime = 0;
}
