/*
 * React Native view manager that builds WebViews for JavaScript and wires them to the app. It
 * appends app identifiers to the user agent. It forwards downloads and page bridge messages to
 * JavaScript as direct events, and answers page file and camera requests with pickers or the
 * camera. It also injects a `C2WebViewBridge` object into each loaded page. File requests follow a
 * fixed order: a chooser method stores the WebView's pending callback, then starts an activity
 * with a request code. `mActivityEventListener` later matches that code, answers the stored
 * callback once, and clears it. The flag, pending callbacks and camera URI are instance fields, so
 * every WebView made by one manager shares them.
 */
package com.meltano.c2.mobile.views.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.version.C2SystemInfo;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.webview.ReactWebViewManager;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 说明: C2WebView的本地管理代理类
 */
public class C2WebViewManager extends ReactWebViewManager{

    /**
     * Returned by getName; the JavaScript side looks up this view manager by this name.
     */
    private static final String REACT_CLASS = "C2WebViewBridge";
    /**
     * Name under which the Java bridge object is exposed to page scripts; the injected script
     * calls `C2WebViewNativeBridge.send` through it.
     */
    protected static final String BRIDGE_NAME = "C2WebViewNativeBridge";

    /**
     * Request code handed to `C2PermissionManager` when asking for the camera permission.
     */
    public static int TAG_CODE = 10203;

    /**
     * Pending single-URI callback from openFileChooser; stored before the picker starts and set to
     * null once answered in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE=1;
    /**
     * Command id that getCommandsMap registers as "sendToBridge" and receiveCommand dispatches on.
     */
    public static final int COMMAND_SEND_TO_BRIDGE = 101;

    /**
     * Pending callback from onShowFileChooser, shared by the document picker path and the camera
     * path; both start their activity with `FILECHOOSER_RESULTCODE_FOR_ANDROID_5`.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private final String TAG = "C2WebViewManager";

    /**
     * Routes activity results by request code to the matching pending callback. Each callback is
     * answered exactly once and then cleared, so the next chooser request starts from a clean
     * state.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != mUploadMessage) {
                    // A cancelled result or a missing intent gives null here.
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }else if(requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5){
                if(null != mUploadMessageForAndroid5){
                    Uri result = null;
                    if (resultCode == Activity.RESULT_OK) {
                        result = intent == null ? null : intent.getData();
                        // A camera writing to EXTRA_OUTPUT may return no data, so the URI prepared
                        // before launch is used instead. A picker that returns a content URI uses
                        // that URI; a camera that returns a null intent with RESULT_OK uses
                        // imageUri.
                        if(result == null){
                            result = imageUri;
                        }
                    }
                    // Cleared on every result, so a photo URI from an earlier capture cannot be
                    // returned for a later picker result.
                    imageUri = null;
                    if(result != null){
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                    }else{
                        // A cancelled or empty result is delivered as an empty array rather than
                        // left unanswered.
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    }
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
    };

    /**
     * Registering here sends chooser results from every WebView this manager creates to one
     * listener.
     */
    public C2WebViewManager(ReactApplicationContext reactContext) {
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the JavaScript prop that receives it; pushEvent must use
        // exactly these names.
        return MapBuilder.<String, Object>builder()
                .put("nativeDownloadEvent", MapBuilder.of("registrationName", "nativeDownloadEvent"))
                .put("onBridgeMessage", MapBuilder.of("registrationName", "onBridgeMessage"))
                .build();
    }

    @Override
    protected WebView createViewInstance(final ThemedReactContext reactContext) {
        final WebView webView = super.createViewInstance(reactContext);
        //设置Android系统给webView提供的js上下文的userAgent
        String ua = webView.getSettings().getUserAgentString();
        // The result looks like "<system UA> C2Mobile/<C2MobileVersion> <appName>/<versionName>".
        webView.getSettings().setUserAgentString(ua
                + " C2Mobile/" + C2MainPackage.C2MobileVersion
                + " " + C2SystemInfo.getAppName(reactContext)
                + "/" + C2SystemInfo.getVersionName(reactContext));
        //下载接口的事件代理
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are reported only when the allowNativeEvent prop is true; otherwise
                // the download request is dropped. Only the URL is sent.
                if(allowWebviewNativeEvent) {
                    WritableMap eventData = Arguments.createMap();
                    eventData.putString("url", url);
                    pushEvent(webView, "nativeDownloadEvent", eventData);
                }
            }
        });

        //设置对话框的事件代理
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 询问用户是否允许该网页获取位置，不记住选择
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button grants access. The third argument false means the
                        // choice is not retained. Because the dialog cannot be cancelled, one of
                        // the two buttons always answers the callback.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new AlertDialog.Builder(reactContext.getCurrentActivity())
                        .setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", answer)
                        .setNegativeButton("拒绝", answer)
                        .setCancelable(false)
                        .show();
            }

            // Returns true only when both the camera and the external-storage write permission are
            // granted.
            private boolean checkPermission(Context mContext){
                boolean grantCamera = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                                  == PackageManager.PERMISSION_GRANTED;
                boolean grantWriteSD = ContextCompat. checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                   == PackageManager.PERMISSION_GRANTED;
                if(!grantCamera || !grantWriteSD){
                    return false;
                }else{
                    return true;
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stays true on the native path to tell the WebView the request was taken over; on
                // the other path the parent's answer is returned.
                boolean result = true;
                final Activity activity = reactContext.getCurrentActivity();
                if(allowWebviewNativeEvent) {
                    // Stored before any activity starts so onActivityResult can find it, including
                    // after the permission callback.
                    mUploadMessageForAndroid5 = filePathCallback;
                    // No capture requested opens a document picker; capture requested opens the
                    // camera instead.
                    if(fileChooserParams.isCaptureEnabled() == false) {
                        Intent chooseIntent = new Intent(Intent.ACTION_CHOOSER);
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        if(fileChooserParams.getAcceptTypes().length > 0 && !"".equals(fileChooserParams.getAcceptTypes()[0])) {
                            i.setType(fileChooserParams.getAcceptTypes()[0]);
                        }else{
                            i.setType("image/*");
                        }
                        //设置图片选择的intent
                        chooseIntent.putExtra(Intent.EXTRA_INTENT, i);
                        chooseIntent.putExtra(Intent.EXTRA_TITLE, "文件管理器");
                        activity.startActivityForResult(chooseIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                    }else {
                        // 检测权限
                        String permission = Manifest.permission.CAMERA;
                        // The toast is only a hint; the permission is requested either way, and
                        // requestPermission then calls requestSuccess or requestError.
                        if (!C2PermissionManager.checkPermissionIsAllowed(activity, permission)) {
                            C2Utils.showToast("您未授权拍照，请先允许", activity);
                        }
                        C2PermissionManager.requestPermission(activity, permission, TAG_CODE, new C2PermissionManager.C2PermissionCallback() {
                            @Override
                            public void requestSuccess() {
                                // The current activity is read again at callback time rather than
                                // reusing the one captured at the start.
                                final Activity activity = reactContext.getCurrentActivity();
                                Intent intent = new Intent();
                                //拍照权限补充
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The pattern yyyyMMdd_HHmmss makes file names differ for captures
                                // taken in different seconds.
                                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                File photoFile = C2DirectoryManager.getImageTempDirWithFile(activity, "IMG_" + timeStamp + ".jpg");
                                // A file URI is set first; on Android N and later it is replaced
                                // by a FileProvider content URI under the authority
                                // "<packageName>.fileprovider". If getUriForFile throws, a toast
                                // is shown and the file URI is kept.
                                imageUri = Uri.fromFile(photoFile);
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
                                    }
                                }catch(RuntimeException e){
                                    Log.e(TAG, " Prepare imageUri failed:" + e.getMessage());
                                    e.printStackTrace();
                                    C2Utils.showToast("启动相机失败，请联系管理员:Prepare uri failed", activity);
                                }
                                try {
                                    // EXTRA_OUTPUT tells the camera where to write the photo,
                                    // which is why onActivityResult falls back to imageUri when no
                                    // data comes back.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    activity.startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                                }catch(RuntimeException e){
                                    Log.e(TAG, " Prepare pull cameral failed：" + e.getMessage());
                                    e.printStackTrace();
                                    C2Utils.showToast("启动相机失败，请联系管理员:Pull cameral failed", activity);
                                }
                            }

                            @Override
                            public void requestError(String[] deniedPermissions) {
                                // Joins the denied permission names with commas, e.g.
                                // ["android.permission.CAMERA"] gives "android.permission.CAMERA"
                                // and two names give "a,b".
                                StringBuffer dPers = new StringBuffer();
                                if(deniedPermissions != null){
                                    for(int i = 0 ; i < deniedPermissions.length; ++i){
                                        if(dPers.length() > 0) {
                                            dPers.append(",");
                                        }
                                        dPers.append(deniedPermissions[i]);
                                    }
                                }
                                Log.e(TAG, " Request permission for take photo graph failed:" + dPers.toString());
                                C2Utils.showToast(  "您禁止了拍照，请先至系统设置允许调用相机", activity);
                                // On denial the pending callback is answered with an empty array
                                // and cleared, so the page is not left waiting.
                                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                                mUploadMessageForAndroid5 = null;
                            }
                        });
                    }
                }else{
                    // With native events disabled, the parent client decides how the chooser is
                    // handled.
                    result = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return result;
            }

            //the following is the solution for systems without onShowFileChooser
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void openFileChooser(ValueCallback<Uri> ucb, String acceptType, String capture) {
                if(allowWebviewNativeEvent) {
                    mUploadMessage = ucb;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    reactContext.getCurrentActivity().startActivityForResult(
                            Intent.createChooser(i, "文件管理器"),
                            C2WebViewManager.FILECHOOSER_RESULTCODE);
                }
            }
        });
        // Page messages are forwarded as onBridgeMessage events whatever the allowNativeEvent flag
        // is.
        webView.addJavascriptInterface(new C2JavascriptBridge(new C2JavascriptBridge.C2WebviewBridgeCallback() {
            @Override
            public void onMessage(String message) {
                WritableMap params = Arguments.createMap();
                params.putString("message", message);
                pushEvent(webView, "onBridgeMessage", params);
            }
        }), BRIDGE_NAME);
        return webView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Starts from the parent's command map so its commands keep working, then adds
        // sendToBridge.
        Map<String, Integer> commands = super.getCommandsMap();
        commands.put("sendToBridge", COMMAND_SEND_TO_BRIDGE);
        return commands;
    }

    @Override
    public void receiveCommand(WebView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case COMMAND_SEND_TO_BRIDGE:
                // The message to deliver is the first command argument.
                sendToBridge(root, args.getString(0));
                break;
            default:
                super.receiveCommand(root, commandId, args);
                break;
        }
    }

    /**
     * A single field on the manager, so the value last set by any WebView applies to all WebViews
     * it created.
     */
    private boolean allowWebviewNativeEvent;

    /**
     * 开启或关闭本地事件(文件选择器、下载)
     *
     * @param view ：接口回传的webView
     * @param enabled ：是否开启
     */
    @ReactProp( name = "allowNativeEvent",defaultBoolean  = false)
    public void setAllowNativeEvent(WebView view,boolean enabled) {
        allowWebviewNativeEvent = enabled;
    }


    @ReactProp(name = "scalesPageToFit")
    @Override
    public void setScalesPageToFit(WebView view, boolean enabled) {
        // One flag drives both settings, so wide viewport and overview mode are switched on or off
        // together.
        view.getSettings().setUseWideViewPort(enabled);
        view.getSettings().setLoadWithOverviewMode(enabled);
    }

    /**
     * 0 never allows mixed content and 1 always allows it. Other values, and devices before
     * Lollipop, leave the WebView's setting unchanged.
     */
    @ReactProp( name = "fixMode",defaultInt  = 0)
    public void setFixMode(WebView view,int fixMode) {
        if (Build.VERSION. SDK_INT >= Build.VERSION_CODES. LOLLIPOP) {
            if(fixMode == 0) {
                view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW );
            }else if(fixMode == 1) {
                view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW );
            }
        }
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, WebView view) {
        // Replaces the parent's event wiring entirely with C2WebViewClient; super is not called.
        view.setWebViewClient(new C2WebViewClient());
    }

    /**
     * Target URI for the camera photo; set in requestSuccess before launch and cleared in
     * onActivityResult.
     */
    private Uri imageUri = null;

    private static class C2WebViewClient extends ReactWebViewManager.ReactWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load, since each new page has a fresh window without the
            // bridge.
            injectBridgeScript(view);
        }

        private void injectBridgeScript(WebView webview) {
            // Returns early when `window.C2WebViewBridge.send` already exists, so repeated
            // injection leaves the object intact. Otherwise it keeps any onMessage the page set
            // earlier, and defines send to post JSON {event, content} to the native bridge, with
            // event defaulting to 'custom'. It then dispatches a bubbling 'C2WebViewBridge' event
            // on document so pages can wait for the bridge.
            evaluateJavascript(webview, "(function() {" +
                  "if (window.C2WebViewBridge && window.C2WebViewBridge.send) return;" +
                  "var onMessage = window.C2WebViewBridge?window.C2WebViewBridge.onMessage || null : null;" +
                  "var customEvent = document.createEvent('Event');" +
                  "var C2WebViewBridge = {" +
                      "send: function(message, event) { " +
                       "var distData = JSON.stringify({ event: event || 'custom', content: message });" +
                       "C2WebViewNativeBridge.send(distData); " +
                       "}," +
                      "onMessage: onMessage || function() {}" +
                  "};" +
                  "window.C2WebViewBridge = C2WebViewBridge;" +
                  "customEvent.initEvent('C2WebViewBridge', true, true);" +
                  "document.dispatchEvent(customEvent);" +
                  "}());");
        }
    }

    /**
     * Calls the page's `C2WebViewBridge.onMessage`, so it relies on the object injected by
     * C2WebViewClient. For example, hi "x" becomes `C2WebViewBridge.onMessage("hi \"x\"");`.
     */
    private static void sendToBridge(WebView webview, String message) {
        // 以JS字符串字面量传入，避免消息内容被当作脚本执行
        String script = "C2WebViewBridge.onMessage(" + JSONObject.quote(message) + ");";
        evaluateJavascript(webview, script);
    }

    private static void evaluateJavascript(WebView webview, String javascript) {
        // evaluateJavascript exists from KitKat; older versions run the script through a
        // javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(javascript, null);
        } else {
            webview.loadUrl("javascript:" + javascript);
        }
    }

    protected void pushEvent(WebView view, String eventName, WritableMap data) {
        // The view's context is the themed React context it was created with. The event is routed
        // by view id to the JavaScript prop registered for eventName.
        ReactContext reactContext = (ReactContext)view.getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, data);
    }
}
