/*
 * Stands in for React Native's bridge and for a device's user, so that the app's native modules
 * can run under Robolectric from a text script. start() must come first: it builds a
 * ReactApplicationContext over a proxy CatalystInstance, loads the modules and view managers of
 * MainApplication's packages, and brings up the launcher activity, which begins the stack of
 * screens that activity(), click(), back() and settle() work on. run() takes one script line at a
 * time, either a module call or an @ command for the device, and then settles the main looper.
 * Each outcome is printed, kept in lines(), and can be read back with last().
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.android.hms.agent.HMSAgent;
import com.meltano.c2.mobile.register.C2RegisterCallBack;
import com.meltano.c2.mobile.register.C2RegisterManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Plays React Native's part under Robolectric (its JavaScript engine and bridge are native and cannot
 * run here): loads the packages that MainApplication registers, calls module methods as the bridge
 * would, and prints callbacks, promises, events and activities, one line each.
 */
public class Host {
    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<String, ViewManager> managers = new LinkedHashMap<>();
    private final Map<String, View> views = new LinkedHashMap<>();
    private final Deque<Screen> screens = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private ReactApplicationContext context;
    private View shown;
    private int nextTag = 2;
    private ShadowActivity.PermissionsRequest answered;
    private Location fix;
    private long nextFix;
    /** "$serve" (the file server's address) and "$uri" (the last uri that a callback handed back), for later lines. */
    private final Map<String, String> vars = new java.util.concurrent.ConcurrentHashMap<>();
    private ShadowActivity.IntentForResult asked;

    /** An activity the host brought up, who started it and with what request code. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
    }

    public Host(PrintStream out) {
        this.out = out;
    }

    public List<String> lines() {
        return lines;
    }

    /** The rest of the last printed line that starts with the prefix, or null. */
    public synchronized String last(String prefix) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) return lines.get(i).substring(prefix.length());
        }
        return null;
    }

    public ReactApplicationContext context() {
        return context;
    }

    public Activity activity() {
        return screens.peek().controller.get();
    }

    public synchronized void print(String line) {
        lines.add(line);
        out.println(line);
    }

    /** Creates the modules and view managers of the app's packages, then starts the launcher. */
    @SuppressWarnings("unchecked")
    public Host start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> print("background " + thread.getName() + " " + e));
        ReactNativeHost rnHost = ((ReactApplication) app).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        // the device: a photo store (@photo) and a camera
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // a new process: FileProvider keeps its roots (this run's folders) in a static cache
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        context = new ReactApplicationContext(app);
        context.initializeWithInstance(catalyst());
        // React Native's core module for back presses; with no JavaScript handler, back falls to the activity.
        modules.put("DeviceEventManager", new DeviceEventManagerModule(context,
                () -> ((DefaultHardwareBackBtnHandler) activity()).invokeDefaultOnBackPressed()));
        for (ReactPackage pkg : (List<ReactPackage>) getPackages.invoke(rnHost)) {
            if (pkg instanceof MainReactPackage) continue;
            for (NativeModule module : pkg.createNativeModules(context)) {
                modules.put(module.getName(), module);
                module.initialize();
                print("module " + module.getName());
            }
            for (ViewManager manager : pkg.createViewManagers(context)) {
                managers.put(manager.getName(), manager);
                print("view manager " + manager.getName());
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        push(cls, launch, -1);
        // React Native's root view gets no JavaScript app here: unmounted before the context is set, it lays out
        // again (e.g. when a full-screen window hides the status bar) with no UIManager.
        View root = ((ViewGroup) activity().findViewById(android.R.id.content)).getChildAt(0);
        if (root instanceof ReactRootView) ((ReactRootView) root).unmountReactApplication();
        ReactInstanceManager manager = rnHost.getReactInstanceManager();
        Field current = ReactInstanceManager.class.getDeclaredField("mCurrentReactContext");
        current.setAccessible(true);
        current.set(manager, context);
        context.onHostResume(activity());
        settle();
        return this;
    }

    /** Runs each line of a call script. */
    public Host run(Iterable<String> script) throws Exception {
        for (String line : script) run(line);
        return this;
    }

    public Host run(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return this;
        for (Map.Entry<String, String> var : vars.entrySet()) line = line.replace(var.getKey(), var.getValue());
        String[] word = line.split("\\s+", 2);
        String rest = word.length > 1 ? word[1] : "";
        switch (word[0]) {
            case "@wait": waitFor(Double.parseDouble(rest)); break;
            case "@grant": answer(permission(rest), true); break;
            case "@deny": answer(permission(rest), false); break;
            case "@gps": gps(rest); break;
            case "@activity": bringUp(); break;
            case "@service": startServices(); break;
            case "@steps": steps(rest); break;
            case "@click": click(rest); break;
            case "@back": back(); break;
            case "@png": png(rest); break;
            case "@frame": frame(rest); break;
            case "@photo": photo(rest); break;
            case "@constants": constants(rest); break;
            case "@brand": brand(rest); break;
            case "@push": pushMessage(rest); break;
            case "@install": install(rest); break;
            case "@serve": serve(rest); break;
            case "@stroke": stroke(rest); break;
            case "@page": page(rest); break;
            case "@result": result(rest); break;
            case "@register": register(rest.split("\\s+")); break;
            case "view": view(rest); break;
            case "command": command(rest); break;
            default: call(word[0], rest);
        }
        settle();
        return this;
    }

    // ---- module calls ----

    private void call(String target, String json) throws Exception {
        int dot = target.indexOf('.');
        NativeModule module = modules.get(target.substring(0, dot));
        String name = target.substring(dot + 1);
        if (module == null) throw new IllegalArgumentException("no module " + target);
        Method method = null;
        // as React Native's JavaModuleWrapper: the module class's declared methods, private ones too
        for (Method m : module.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class)) method = m;
        }
        if (method == null) throw new IllegalArgumentException("no method " + target);
        method.setAccessible(true);
        JSONArray args = json.isEmpty() ? new JSONArray() : new JSONArray(json);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // Callback and Promise parameters take no slot of the script's JSON array, unlike the
            // bridge, where each one arrives from JavaScript as callback ids among the arguments.
            // So a script lists only the plain arguments, in order, and the callbacks are filled
            // in here.
            if (types[i] == Callback.class) values[i] = callback(target);
            else if (types[i] == Promise.class) values[i] = promise(target);
            else values[i] = convert(types[i], args.opt(next++));
        }
        try {
            method.invoke(module, values);
        } catch (InvocationTargetException e) {
            print(target + " error " + e.getCause());
        }
    }

    /** Prints the constants that a module hands to JavaScript. */
    private void constants(String name) {
        NativeModule module = modules.get(name);
        if (module == null) throw new IllegalArgumentException("no module " + name);
        print(name + " constants " + json(((com.facebook.react.bridge.BaseJavaModule) module).getConstants()));
    }

    /**
     * Unlike React Native's callback, which throws when it is invoked a second time, this one
     * prints on every invocation. It also records any "uri" key that a map argument carries as
     * $uri, for use in later lines.
     */
    private Callback callback(final String target) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                print(target + " callback " + json(args));
                for (Object arg : args) {
                    if (arg instanceof ReadableMap && ((ReadableMap) arg).hasKey("uri")) vars.put("$uri", ((ReadableMap) arg).getString("uri"));
                }
            }
        };
    }

    /**
     * Every resolve or reject prints, even after an earlier one. React Native's promise drops both
     * of its callbacks after the first answer and ignores the rest. A reject prints its arguments
     * joined by spaces, rather than building the code and message map that JavaScript would
     * receive.
     */
    private Promise promise(final String target) {
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("resolve")) {
                        print(target + " resolve " + json(args[0]));
                    } else {
                        StringBuilder reason = new StringBuilder();
                        for (Object arg : args) {
                            reason.append(reason.length() > 0 ? " " : "")
                                    .append(arg instanceof Throwable ? arg.toString() : String.valueOf(json(arg)));
                        }
                        print(target + " reject " + reason);
                    }
                    return null;
                });
    }

    /** A JSON value as the bridge hands it to a parameter of the given type. */
    static Object convert(Class<?> type, Object value) throws Exception {
        if (value == null || value == JSONObject.NULL) return type.isPrimitive() ? convert(type, 0) : null;
        if (type == ReadableMap.class) return map((JSONObject) value);
        if (type == ReadableArray.class) return array((JSONArray) value);
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        return value;
    }

    /** A map from JavaScript: as React Native's native map, toHashMap turns the maps inside it into HashMaps too. */
    static class BridgeMap extends JavaOnlyMap {
        @Override
        public java.util.HashMap<String, Object> toHashMap() {
            java.util.HashMap<String, Object> map = super.toHashMap();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (e.getValue() instanceof ReadableMap) e.setValue(((ReadableMap) e.getValue()).toHashMap());
            }
            return map;
        }
    }

    static JavaOnlyMap map(JSONObject json) {
        JavaOnlyMap map = new BridgeMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object v = json.opt(key);
            if (v == JSONObject.NULL) map.putNull(key);
            else if (v instanceof JSONObject) map.putMap(key, map((JSONObject) v));
            else if (v instanceof JSONArray) map.putArray(key, array((JSONArray) v));
            else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
            else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
            else map.putString(key, v.toString());
        }
        return map;
    }

    static JavaOnlyArray array(JSONArray json) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (int i = 0; i < json.length(); i++) {
            Object v = json.opt(i);
            if (v == JSONObject.NULL) array.pushNull();
            else if (v instanceof JSONObject) array.pushMap(map((JSONObject) v));
            else if (v instanceof JSONArray) array.pushArray(array((JSONArray) v));
            else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
            else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
            else array.pushString(v.toString());
        }
        return array;
    }

    /** What reaches JavaScript, as JSON text. */
    static String json(Object value) {
        Object plain = plain(value);
        return plain instanceof String ? JSONObject.quote((String) plain) : String.valueOf(plain);
    }

    private static Object plain(Object value) {
        if (value == null) return JSONObject.NULL;
        if (value instanceof ReadableMap) value = ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
        if (value instanceof Object[]) value = java.util.Arrays.asList((Object[]) value);
        if (value instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                try {
                    o.put(String.valueOf(e.getKey()), plain(e.getValue()));
                } catch (Exception ignored) {
                }
            }
            return o;
        }
        if (value instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object v : (Collection<?>) value) a.put(plain(v));
            return a;
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) return value;
        return String.valueOf(value);
    }

    // ---- what reaches JavaScript ----

    private CatalystInstance catalyst() {
        // Runs each task at once on the calling thread and always reports that it is on its
        // thread. React Native's MessageQueueThread posts work to a dedicated thread instead, so
        // here work meant for the native-modules or UI queue finishes inside the call that queued
        // it, before call() returns.
        final MessageQueueThread queue = (MessageQueueThread) Proxy.newProxyInstance(
                MessageQueueThread.class.getClassLoader(), new Class<?>[]{MessageQueueThread.class}, (p, m, args) -> {
                    switch (m.getName()) {
                        case "runOnQueue": ((Runnable) args[0]).run(); return null;
                        case "callOnQueue": return CompletableFuture.completedFuture(((java.util.concurrent.Callable<?>) args[0]).call());
                        case "isOnThread": return true;
                        default: return null;
                    }
                });
        // Every queue this configuration hands out, whichever getter asks for it, is the same
        // inline queue.
        final ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(
                ReactQueueConfiguration.class.getClassLoader(), new Class<?>[]{ReactQueueConfiguration.class},
                (p, m, args) -> m.getName().equals("destroy") ? null : queue);
        // Only the five methods named below do anything. Every other CatalystInstance method
        // returns false or null without doing its work, because no JavaScript engine stands behind
        // this instance.
        return (CatalystInstance) Proxy.newProxyInstance(CatalystInstance.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (p, m, args) -> {
                    switch (m.getName()) {
                        case "getReactQueueConfiguration": return queues;
                        case "getJSModule": return jsModule((Class<?>) args[0]);
                        case "getNativeModules": return modules.values();
                        case "hasNativeModule": return nativeModule(args[0]) != null;
                        case "getNativeModule": return nativeModule(args[0]);
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private NativeModule nativeModule(Object key) {
        if (key instanceof String) return modules.get(key);
        for (NativeModule module : modules.values()) if (((Class<?>) key).isInstance(module)) return module;
        return null;
    }

    /**
     * Instead of reaching JavaScript, each call on a JavaScript module is printed. An emit becomes
     * an "event" line with its name and payload, receiveEvent prints its event name and payload,
     * and any other method prints as "js Type.method".
     */
    private Object jsModule(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
            if (m.getName().equals("emit")) print("event " + args[0] + " " + json(args.length > 1 ? args[1] : null));
            else if (m.getName().equals("receiveEvent")) print("event " + args[1] + " " + json(args[2]));
            else print("js " + type.getSimpleName() + "." + m.getName() + " " + json(args));
            // With no JavaScript BackHandler to take it, a hardwareBackPress is answered at once
            // by the module's default handler, which the context was given in start().
            if (m.getName().equals("emit") && "hardwareBackPress".equals(args[0])) {
                ((DeviceEventManagerModule) modules.get("DeviceEventManager")).invokeDefaultBackPressHandler();
            }
            return null;
        });
    }

    // ---- views ----

    private void view(String rest) throws Exception {
        String[] part = rest.split("\\s+", 2);
        ViewManager manager = managers.get(part[0]);
        if (manager == null) throw new IllegalArgumentException("no view manager " + part[0]);
        View view = manager.createView(new ThemedReactContext(context, activity()), new JSResponderHandler());
        view.setId(nextTag++);
        if (view instanceof WebView) shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks(); // pages load
        JSONObject props = part.length > 1 ? new JSONObject(part[1]) : new JSONObject();
        manager.updateProperties(view, new ReactStylesDiffMap(map(props)));
        activity().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        views.put(part[0], view);
        shown = view;
    }

    @SuppressWarnings("unchecked")
    private void command(String rest) throws Exception {
        String[] part = rest.split("\\s+", 3);
        ViewManager manager = managers.get(part[0]);
        Integer id = ((Map<String, Integer>) manager.getCommandsMap()).get(part[1]);
        if (id == null) throw new IllegalArgumentException("no command " + part[1]);
        manager.receiveCommand(views.get(part[0]), id, array(new JSONArray(part.length > 2 ? part[2] : "[]")));
    }

    // ---- the device and its user ----

    private static String permission(String name) {
        return name.contains(".") ? name : "android.permission." + name;
    }

    /** Answers the pending permission request as a user would, or settles the permission in advance. */
    private void answer(String permission, boolean grant) {
        if (grant) shadowOf(app).grantPermissions(permission);
        else shadowOf(app).denyPermissions(permission);
        Activity activity = activity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered
                || !java.util.Arrays.asList(request.requestedPermissions).contains(permission)) return;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        answered = request;
        // through the activity's own dispatch, which also ends its pending request (it takes one at a time)
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(app.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions),
                Activity.RESULT_OK, result);
    }

    /** Turns the device's GPS on at a fix ("latitude longitude"), which it reports each second of a wait. */
    private void gps(String rest) {
        String[] part = rest.split("\\s+");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(part[0]));
        fix.setLongitude(Double.parseDouble(part[1]));
        fix.setAccuracy(5);
    }

    private void reportFix() {
        if (fix == null || SystemClock.elapsedRealtime() < nextFix) return;
        nextFix = SystemClock.elapsedRealtime() + 1000;
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(fix));
    }

    @SuppressWarnings("unchecked")
    private void bringUp() throws Exception {
        ShadowActivity.IntentForResult started = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity()).getNextStartedActivityForResult()) != null; ) {
            if (started == null) started = next; // the newest comes first
            shadowOf(app).getNextStartedActivity();
        }
        if (started == null) throw new IllegalStateException("no activity was started");
        Intent intent = started.intent;
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            asked = started;
            print("intent " + intent.getAction() + " " + (intent.getComponent() == null ? intent.getDataString()
                    : intent.getComponent().flattenToShortString()) + " " + json(extras(intent)));
            return;
        }
        // The covered activity is only paused, not stopped as Android would stop an activity that
        // a full-screen one hides. When the new screen finishes, settle() resumes the covered one
        // without running its onRestart or onStart.
        screens.peek().controller.pause();
        push((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent, started.requestCode);
    }

    private static Map<String, Object> extras(Intent intent) {
        Map<String, Object> extras = new LinkedHashMap<>();
        if (intent.getExtras() != null) for (String key : intent.getExtras().keySet()) extras.put(key, intent.getExtras().get(key));
        return extras;
    }

    /**
     * Answers the activity that a call started for a result (an app of the system's), as the user and that
     * app would: "ok FILE" hands back the file (to the output the request named, as a camera does), "cancel"
     * nothing.
     */
    private void result(String rest) throws Exception {
        String[] part = rest.split("\\s+", 2);
        ShadowActivity.IntentForResult started = shadowOf(activity()).getNextStartedActivityForResult();
        if (started == null && (started = asked) == null) throw new IllegalStateException("no activity was started");
        asked = null;
        Intent data = null;
        boolean ok = part[0].equals("ok");
        if (ok) {
            File file = new File(part[1]).getAbsoluteFile();
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output == null) data = new Intent().setData(Uri.fromFile(file));
            else try (OutputStream to = app.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(file.toPath(), to);
            }
        }
        shadowOf(activity()).callOnActivityResult(started.requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Runs the services that calls started: creates each one not yet running, then hands it the start. */
    @SuppressWarnings("unchecked")
    private void startServices() throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                services.put(name, service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
                print("service " + service.get().getClass().getSimpleName());
            }
            // The start id handed on is the number of distinct services created so far, not a
            // per-service count that grows with each start as Android's does. A second start of
            // the same service can therefore get the same id as its first.
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /** The device's step-counter sensor (added when it has none) reports this total of steps since boot. */
    private void steps(String total) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) shadowOf(sensors).addSensor(sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{Float.parseFloat(total)}).setTimestamp(System.nanoTime()).build());
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        Screen screen = new Screen();
        screen.requestCode = requestCode;
        screen.controller = Robolectric.buildActivity(cls, intent);
        screens.push(screen);
        screen.controller.setup();
        shown = null;
        print("activity " + cls.getSimpleName());
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(activity().getWindow().getDecorView());
        return roots;
    }

    /**
     * Clicks the view with that id name or text (name#N: the Nth such view), as a tap would reach it: the
     * nearest view that listens for clicks, or a list's item; a view that only listens for touches is touched.
     */
    private void click(String name) {
        String[] nth = name.split("#(?=\\d+$)");
        name = nth[0];
        int n = nth.length > 1 ? Integer.parseInt(nth[1]) : 1;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            if (id != 0) find(root, id, null, found);
            if (found.isEmpty()) find(root, 0, name, found);
            if (found.size() < n) continue;
            View view = found.get(n - 1);
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    return;
                }
            }
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Both events carry the same time stamp and view-relative centre coordinates. They
                // go straight to the view, not down from its window as a real tap would, so
                // parents that intercept touches never see them.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
            return;
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** The views, in layout order, with that id, or showing that text. */
    private static void find(View view, int id, String text, List<View> found) {
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, text, found);
        }
    }

    private void back() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog == ShadowDialog.getLatestDialog()) {
                dialog.onBackPressed();
                return;
            }
        }
        activity().onBackPressed();
    }

    private void png(String file) throws Exception {
        View view = shown != null ? shown : roots().get(0);
        if (view.getWidth() == 0) {
            android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View screen = activity().getWindow().getDecorView();
        if (shown == null && view != screen) {
            // A dialog: drawn where its gravity puts it, over the screen behind, dimmed as it asks.
            bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            screen.draw(canvas);
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) view.getLayoutParams();
            if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * window.dimAmount), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(window.gravity, view.getWidth(), view.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at);
            canvas.translate(at.left, at.top);
        }
        view.draw(canvas);
        File target = new File(file).getAbsoluteFile();
        target.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        print("png " + file);
    }

    /** A finger stroke on the last view: "x1,y1 x2,y2 ..." goes down at the first point, moves on, and lifts. */
    private void stroke(String rest) {
        String[] points = rest.trim().split("\\s+");
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            String[] xy = points[Math.min(i, points.length - 1)].split(",");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + 10 * i, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
            // Events go straight to the last view shown, stamped 10 ms apart in event time but
            // delivered all at once. For "0,0 50,50" that gives DOWN at 0,0 (t+0), MOVE at 50,50
            // (t+10), and UP at 50,50 (t+20).
            shown.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * What the page in the last view (a WebView) does, as its script would: "NAME.method ARG" calls an object
     * that the app added to the page, "download URL" starts a download, "choose TYPE [capture]" opens a file
     * input, whose answer prints as "page files [..]".
     */
    private void page(String rest) throws Exception {
        String[] part = rest.split("\\s+", 2);
        String arg = part.length > 1 ? part[1] : "";
        WebView web = (WebView) shown;
        if (part[0].equals("download")) {
            // The content disposition and MIME type are empty and the length is 0. A real WebView
            // passes these from the response's headers.
            shadowOf(web).getDownloadListener().onDownloadStart(arg, web.getSettings().getUserAgentString(), "", "", 0);
        } else if (part[0].equals("choose")) {
            String[] type = arg.split("\\s+");
            ValueCallback<Uri[]> answer = uris -> print("page files " + json(uris));
            WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return MODE_OPEN; }
                @Override public String[] getAcceptTypes() { return new String[]{type[0]}; }
                @Override public boolean isCaptureEnabled() { return type.length > 1; }
                @Override public CharSequence getTitle() { return null; }
                @Override public String getFilenameHint() { return null; }
                @Override public Intent createIntent() { return null; }
            };
            // a chooser that the app leaves to the WebView is cancelled
            if (!shadowOf(web).getWebChromeClient().onShowFileChooser(web, answer, params)) answer.onReceiveValue(null);
        } else {
            int dot = part[0].indexOf('.');
            Object added = shadowOf(web).getJavascriptInterface(part[0].substring(0, dot));
            for (Method m : added.getClass().getMethods()) {
                if (m.getName().equals(part[0].substring(dot + 1)) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    m.setAccessible(true);
                    m.invoke(added, arg);
                }
            }
        }
    }

    /** The phone's brand and maker; a Huawei or Honor phone's launcher takes badge numbers, and prints them. */
    private void brand(String name) {
        ShadowBuild.setBrand(name);
        ShadowBuild.setManufacturer(name);
        if (!name.matches("(?i)huawei|honor")) return;
        ShadowContentResolver.registerProviderInternal("com.huawei.android.launcher.settings", new ContentProvider() {
            @Override public Bundle call(String method, String arg, Bundle extras) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (String key : extras.keySet()) values.put(key, extras.get(key));
                print("launcher " + method + " " + json(values));
                return null;
            }
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** Installs an app, by its package name, on the device: the package manager knows it and its launcher screen. */
    private void install(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
        android.content.ComponentName launcher = new android.content.ComponentName(name, name + ".MainActivity");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * Sends a push message through a vendor's stand-in service: {@code @push huawei|xiaomi pass|arrived|clicked
     * [content, {extras}]}; {@code launched} is a click that starts the app, whose process was not running.
     */
    private void pushMessage(String rest) throws Exception {
        String[] part = rest.split("\\s+", 3);
        JSONArray args = new JSONArray(part.length > 2 ? part[2] : "[]");
        Map<String, String> extras = new LinkedHashMap<>();
        JSONObject json = args.optJSONObject(1) != null ? args.optJSONObject(1) : new JSONObject();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.put(key, json.getString(key));
        }
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(manager.getRunningAppProcesses());
        String kind = part[1].equals("launched") ? "clicked" : part[1];
        if (!kind.equals(part[1])) shadowOf(manager).setProcesses(new ArrayList<>());
        boolean sent = part[0].equals("huawei") ? HMSAgent.deliver(app, kind, args.optString(0), extras)
                : MiPushClient.deliver(app, kind, args.optString(0), extras);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manager).setProcesses(running);
        if (!sent) print("push " + part[0] + " " + part[1] + " not delivered");
    }

    /** Starts the stand-in file server (FileServer) over a folder; "$serve" in later lines is its address. */
    private void serve(String dir) throws Exception {
        vars.put("$serve", new FileServer(new File(dir)).address());
        print("serve " + vars.get("$serve"));
    }

    /**
     * Plays the program that embeds the C2 container: "@register module asset jsMain [native]" sets C2RegisterManager
     * up from the current activity (missing names stay unset), prints what start() answers, then what its callback gets.
     */
    private void register(String[] name) {
        C2RegisterManager manager = C2RegisterManager.defaultManager().setContext(activity()).setModuleName(name[0])
                .setAssetName(name.length > 1 ? name[1] : null).setJSMainName(name.length > 2 ? name[2] : null)
                .setCallBack(new C2RegisterCallBack() {
                    @Override public void start() { print("register start"); }
                    @Override public void end(ReadableMap map) { print("register end " + json(map)); }
                    @Override public void error() { print("register error"); }
                });
        if (name.length > 3 && name[3].equals("native")) manager.setDefaultAsset();
        print("register " + manager.start());
    }

    /** Hands the camera whose preview runs one frame: the image file fitted into the preview size, as NV21. */
    private void frame(String file) throws Exception {
        Camera camera = ShadowDeviceCamera.previewing();
        if (camera == null) throw new IllegalStateException("no camera preview runs");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        Bitmap image;
        try (FileInputStream stream = new FileInputStream(file)) {
            image = BitmapFactory.decodeStream(stream);
        }
        if (image == null) throw new IllegalArgumentException("no image " + file);
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.WHITE);
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(image, fit, null);
        int[] argb = new int[w * h];
        frame.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            int r = argb[i] >> 16 & 0xff, g = argb[i] >> 8 & 0xff, b = argb[i] & 0xff, x = i % w, y = i / w;
            nv21[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            if (x % 2 == 0 && y % 2 == 0) {  // one V, U pair for each 2x2 block
                nv21[w * h + y / 2 * w + x] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                nv21[w * h + y / 2 * w + x + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Puts a picture file into the device's photo store: "@photo file [album]" (album Camera when none). */
    private void photo(String rest) throws Exception {
        String[] part = rest.split("\\s+", 2);
        String album = part.length > 1 ? part[1] : "Camera";
        PhotoStore.put(app, new File(part[0]), album);
        print("photo " + album + "/" + new File(part[0]).getName());
    }

    // ---- time ----

    /** Runs the main looper and background work for N seconds. */
    private void waitFor(double seconds) throws InterruptedException {
        // the looper's clock follows real time, and has gone exactly N seconds at the end
        long total = (long) (seconds * 1000), done = 0, start = System.nanoTime();
        while (done < total) {
            Thread.sleep(20);
            long now = Math.min(total, (System.nanoTime() - start) / 1000000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
            done = now;
            reportFix();
            settle();
        }
    }

    /** Runs what is due on the main looper, and closes a screen that finished, handing on its result. */
    private void settle() {
        // Robolectric's main looper runs only when it is told to, so each script line ends here to
        // run whatever that line posted before the next line is read.
        shadowOf(Looper.getMainLooper()).idle();
        while (screens.size() > 1 && activity().isFinishing()) {
            Screen done = screens.pop();
            Activity finished = done.controller.get();
            done.controller.pause();
            print("finished " + finished.getClass().getSimpleName());
            if (done.requestCode >= 0) {
                // As on Android, the result reaches the screen below before it resumes, and only
                // when it was started with a request code of 0 or more.
                shadowOf(activity()).callOnActivityResult(done.requestCode, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            screens.peek().controller.resume();
            done.controller.stop().destroy();
            shown = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
