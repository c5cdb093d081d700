/*
 * Keeps one shared manager for a small floating window drawn over an activity, and for the h.c()
 * calls made with its stored credentials. a(Activity, …) only stores the activity and credentials,
 * so b() must run afterwards. b() creates the main-thread handler, builds the layout params once,
 * adds the window on the UI thread and registers listeners. Results come back through the inner
 * callbacks and the classes p and r; they update the flags j and l and post message 1 or 2 to the
 * handler. a(Activity) removes the window through q, which clears b and g, and the lock o guards
 * creating and removing b.
 */
package com.huawei.hms.support.api.game.buoy;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowManager {
    private static FloatWindowManager instance = new FloatWindowManager();

    /**
     * Minimum version code that a(Context) and b(Context) compare the installed version against.
     * It stays 0 until b(int) sets it.
     */
    private int f;

    /**
     * Activity the window belongs to. It is set by a(Activity, …) and read by most methods.
     */
    Activity c_3;

    private String d_3;

    private String e;

    String a;

    /**
     * Layout params built once in b(). They are kept until q clears them, so a repeated b() reuses
     * them instead of recomputing x and y.
     */
    WindowManager.LayoutParams g;

    /**
     * The window view: non-null from creation until q runs. Its check and creation happen under
     * lock o.
     */
    u b;

    /**
     * Created on the activity's main looper by e(Context) inside b(). Messages 1 and 2 are sent to
     * it.
     */
    private Handler handler;

    private boolean i = false;

    /**
     * Set by b_2 to true on retCode 0 and to false on retCode 2. It is also cleared by k() and by
     * a finish result of 2.
     */
    private boolean j = false;

    /**
     * Status value, -1 when unknown. It is set from the isNeedRed response or by a(int), and m()
     * passes l == 0 to the window.
     */
    private int l = -1;

    private boolean m = false;

    /**
     * Auto-hide flag set through c(boolean). When true, b() skips creating the window and
     * a(Activity) also calls a.c.a().b().
     */
    private boolean n = false;

    /**
     * Lock for checking, creating and removing b.
     */
    private Object o = new Object();

    private com.huawei.hms.support.api.game.b.n p = new l(this);

    /**
     * Callback for the request made in b(Context); it forwards non-null response text to
     * a(String).
     */
    private com.huawei.hms.support.api.game.b.q.a_2
            r = new r(this);

    public static FloatWindowManager a() {
        return instance;
    }

    private static com.huawei.hms.support.api.game.b.n q = new m();

    /**
     * Application-type window that takes no focus, so key input stays with the activity below. The
     * translucent format allows transparent pixels.
     */
    private WindowManager.LayoutParams l() {
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    /**
     * Only stores the values; nothing is shown until b() runs.
     */
    public void a(Activity activity, String appId, String appSecret, String accessToken) {
        this.c_3 = activity;
        this.d_3 = appId;
        this.e = appSecret;
        this.a = accessToken;
    }

    public void b(Activity activity, String appId, String appSecret, String accessToken) {
        a(activity, appId, appSecret, accessToken);
        b();
    }

    // Creates and adds the small floating window unless it is auto-hidden or already present.
    public void b() {
        if (c_3 == null || c_3.isFinishing()) {
            com.huawei.hms.support.log.a_2.d("FloatWindowManager", "context is null");
            return;
        }

        // With auto-hide on, no window is created. A listener is registered instead, and only when
        // the a.c check passes for the activity.
        if (a().i()) {
            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "smallWindow is auto hide");
            if (com.huawei.hms.support.api.game.a.c.a().a(c_3)) {
                com.huawei.hms.support.api.game.a.c.a().a(new n(this));
            }

            return;
        }

        com.huawei.hms.support.log.a_2.a("FloatWindowManager", "createSmallWindow");
        ab.a(c_3);
        // The handler must exist before results arrive, since the callbacks post messages to it.
        e(c_3);
        if (g == null) {
            g = l();
            // Top-left gravity: x and y are offsets from the top-left corner.
            g.gravity = Gravity.TOP | Gravity.LEFT;
            g.x = d();
            g.y = e();
            g.setTitle("com.huawei.hms.game.circle");
        }
        WindowManager windowManager = c(d(c_3));
        // Checking b under the lock stops two calls from both adding a window. The actual add runs
        // later on the UI thread through o.
        synchronized (o) {
            if (b != null) {
                com.huawei.hms.support.log.a_2.a("FloatWindowManager", "smallWindow has exits");
                return;
            }
            b = new u(c_3);
            b.a(g);
            b.a();
            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "add small window:" + g.x + "," + g.y);
            c_3.runOnUiThread(new o(this, windowManager));

            // Listeners are registered only when a new window is created, because the early return
            // above skips this block.
            com.huawei.hms.support.api.game.b.a_2.a().a("finishBuoyDialog", new p(this));
            com.huawei.hms.support.api.game.b.h.c().b(q);
            com.huawei.hms.support.api.game.b.h.c().a(p);
        }
    }

    /**
     * Clears the show request, then posts removal on the UI thread when a window exists. q then
     * drops b and g, so the next b() rebuilds both.
     */
    public void a(final Activity context) {
        setRequestShow(false);
        if (n) {
            com.huawei.hms.support.api.game.a.c.a().b();
        }
        synchronized (o) {
            if (b != null) {
                context.runOnUiThread(new q(this, context));
            }
        }
    }

    public void c() {
        a(c_3);
    }

    /**
     * Sends the show request with the version and credentials through h.c(), with its result going
     * to b_2. It also registers a c instance for account results.
     */
    public void a(Context context, int version) {
        com.huawei.hms.support.api.game.b.h.c().a(context, new b_2(), version, d_3, e, a);

        com.huawei.hms.support.api.game.b.h.c().a(new c());
    }

    /**
     * Skips the request when the installed version code is below f. Example: f = 50 and installed
     * 40 means no request is sent, and no result reaches a(int, String).
     */
    public void a(Context context) {
        com.huawei.hms.c.g versionManager = new com.huawei.hms.c.g(context);
        int versionCode = versionManager.b("com.huawei.gamebox");
        if (versionCode < f) {
            return;
        }

        com.huawei.hms.support.api.game.b.h.c().a(context, new a_2(), d_3, e, a);
    }

    /**
     * With a new enough version, it asks through h.c() and the answer comes to r. Otherwise it
     * sets status 0 at once, which m() passes to the window as true.
     */
    public void b(Context context) {
        com.huawei.hms.c.g versionManager = new com.huawei.hms.c.g(context);
        int versionCode = versionManager.b("com.huawei.gamebox");
        if (versionCode >= f) {
            com.huawei.hms.support.api.game.b.h.c().b(context, r, d_3, e, a);
        } else {
            FloatWindowManager.a().a(0);
        }
    }

    /**
     * Parses text such as {"isNeedRed":0}, stores 0 in l and posts message 2. A missing or
     * non-integer key throws JSONException, which is only logged.
     */
    void a(String data) {
        try {
            JSONObject resp = new JSONObject(data);
            int isNeedRed = resp.getInt("isNeedRed");

            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "getBuoyRedInfo isNeedRed:" + isNeedRed);

            FloatWindowManager.a().l = isNeedRed;
            Message message = new Message();
            message.what = 2;
            // Throws NullPointerException if b() never ran, because handler is only created there.
            handler.sendMessage(message);
        } catch (JSONException exception) {
            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "getBuoyRedInfo resp exception", exception);
        } catch (IllegalArgumentException exception) {
            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "getBuoyRedInfo resp exception", exception);
        }
    }

    // Horizontal position from the stored ratio, or the default position when none is stored.
    public int d() {
        float xRatio = aa.a(c_3).b();
        // A ratio of 0 is the left edge, as e() accepts 0 for y.
        if (xRatio >= 0.0F) {
            // Example: a ratio of 0.25 with ab.f returning 1080 gives x = 270.
            return (int)(xRatio * ab.f(c_3));
        }
        return ab.d(c_3);
    }

    // Vertical position from the stored ratio, or the default position when none is stored.
    public int e() {
        float yRatio = aa.a(c_3).a();
        if (yRatio >= 0.0F) {
            // The value of ab.a is subtracted after scaling. Example: ratio 0.5, ab.b 1920 and
            // ab.a 60 give y = 900.
            return (int)(yRatio * ab.b(c_3)) - ab.a((Context) c_3);
        }
        return ab.c(c_3);
    }

    /**
     * Acts only on result 0 with non-empty text. retCode 0 calls a_2.a().b(), and retCode 2 posts
     * message 1 and clears j; other codes are ignored.
     */
    void a(int resultCode, String data) {
        com.huawei.hms.support.log.a_2.b("FloatWindowManager", "finishGameboxBuoy onResult result:" + resultCode + ", data:" + data);
        if ((resultCode == 0) && (!TextUtils.isEmpty(data))) {
            try {
                JSONObject response = new JSONObject(data);
                int retCode = response.getInt("retCode");
                switch (retCode) {
                    case 0:
                        com.huawei.hms.support.api.game.b.a_2.a().b();
                        break;
                    case 2:
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);

                        j = false;
                        break;
                }
            } catch (JSONException exception) {
                com.huawei.hms.support.log.a_2.a("FloatWindowManager", "finishGameboxBuoy onResult JSONException:", exception);
            }
        }
    }

    WindowManager c(Context context) {
        return (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns its argument unchanged; callers pass the activity through it before asking for the
     * window service.
     */
    final Context d(final Context context) {
        return context;
    }

    /**
     * Passes true to the window only when l is 0. It does nothing while no window exists.
     */
    final void m() {
        if (b != null) {
            b.a(l == 0);
        }
    }

    public void setRequestShow(boolean requestShow) {
        // Logs the old value, since the log runs before the assignment.
        com.huawei.hms.support.log.a_2.a("FloatWindowManager", "setRequestShow:" + this.i);
        this.i = requestShow;
    }

    public void a(int redStatus) {
        this.l = redStatus;
        m();
    }

    public int f() {
        return f;
    }

    public void b(int minVersion) {
        this.f = minVersion;
    }

    public boolean g() {
        return j;
    }

    public boolean h() {
        return m;
    }

    public void b(boolean redShown) {
        this.m = redShown;
    }

    public boolean i() {
        return n;
    }

    public void c(boolean autoHide) {
        this.n = autoHide;
    }

    /**
     * Resets j and l, then posts message 1 so the handler reacts to the reset state.
     */
    public void j() {
        k();
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    public void k() {
        this.j = false;
        this.l = -1;
    }

    private void e(Context context) {
        // Binding to the main looper means messages are handled on the UI thread even when they
        // are sent from another thread.
        handler = new s(this, context.getMainLooper());
    }

    /**
     * Forwards the result of the request made in a(Context) to a(int, String).
     */
    private class a_2 implements com.huawei.hms.support.api.game.b.q.a_2 {

        @Override
        public void a(int resultCode, String data) {
            FloatWindowManager.this.a(resultCode, data);
        }
    }

    /**
     * Handles the result of the show request. It logs an event carrying the retCode, sets j on
     * retCode 0 or 2 and posts message 1. Result code 10 runs t on the UI thread when an activity
     * is stored.
     */
    class b_2 implements com.huawei.hms.support.api.game.b.q.a_2 {

        private b_2() {
        }

        @Override
        public void a(int resultCode, String data) {
            com.huawei.hms.support.log.a_2.b("FloatWindowManager", "showGameboxBuoyWindow onResult:" + resultCode + ", data:" + data);
            if (resultCode == 0 && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject response = new JSONObject(data);
                    int retCode = response.getInt("retCode");
                    com.huawei.hms.support.api.game.c.a_2.a().a(FloatWindowManager.this.c_3, "15150107",
                            com.huawei.hms.support.api.game.c.d.a() + "|" + com.huawei.hms.support.api.game.c.d.b()
                            + "|" + retCode);
                    switch (retCode) {
                        case 0:
                            FloatWindowManager.this.j = true;
                            Message message = new Message();
                            message.what = 1;
                            FloatWindowManager.this.handler.sendMessage(message);
                            break;
                        case 2:
                            FloatWindowManager.this.j = false;
                            message = new Message();
                            message.what = 1;
                            FloatWindowManager.this.handler.sendMessage(message);
                            break;

                    }

                } catch (JSONException exception) {
                    com.huawei.hms.support.log.a_2.a("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException:", exception);
                }
            }

            if (resultCode == 10) {
                com.huawei.hms.support.log.a_2.d("FloatWindowManager", "Bind higame failed.");

                if (FloatWindowManager.this.c_3 != null) {
                    FloatWindowManager.this.c_3.runOnUiThread(new t(this));
                }
            }
        }
    }

    /**
     * Stores non-empty result text under the player-id key, then calls c(null) on ui.a.a_2. Null
     * or empty text is dropped.
     */
    private class c implements com.huawei.hms.support.api.game.b.a_2.a_3 {

        @Override
        public void a(int resultCode, String data) {
            if (TextUtils.isEmpty(data)) {
                return;
            }

            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "[switchGameSubAccount] result:" + data);
            com.huawei.hms.support.api.game.c.c.a().a(FloatWindowManager.this.c_3, "hms.game.sp.playerId", data);
            com.huawei.hms.support.api.game.ui.a.a_2.a().c(null);
        }
    }
}
