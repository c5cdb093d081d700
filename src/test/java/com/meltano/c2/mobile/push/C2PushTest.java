/*
 * Checks the push service across phone brands. start optionally sets a brand with `@brand`, starts
 * the host and runs initPush then resumePush. `@push <channel> <kind> [args]` feeds a message in
 * on a channel. Events sent to JavaScript print as `event <name> <json>` lines, which all and
 * answer collect. C2PushManager keeps a shared instance in a static field, so it is reset before
 * each test. The mode test builds separate managers to see which channel a brand and the
 * manifest's app ids choose.
 */
package com.meltano.c2.mobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meltano.c2.mobile.push.manager.C2PushManager;
import com.meltano.c2.mobile.push.model.C2ServerMode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2PushTest {

    /**
     * The field is set by name through reflection, so renaming mC2PushManager breaks every test
     * here at run time rather than at compile time.
     */
    @Before
    public void newProcess() {
        // each test starts the app anew: no push manager is left from another test
        ReflectionHelpers.setStaticField(C2PushManager.class, "mC2PushManager", null);
    }

    /** The app started on a phone of that brand (null: the host's own), with push initialised and resumed. */
    private static Host start(String brand) throws Exception {
        // `@brand` goes before start, so initPush, which runs right after starting, already sees
        // the brand.
        Host host = new Host(System.out);
        if (brand != null) host.run("@brand " + brand);
        return host.start().run(Arrays.asList("C2PushService.initPush", "C2PushService.resumePush"));
    }

    /** Each line that starts with the prefix, without the prefix. */
    private static List<String> all(Host host, String prefix) {
        // Keeps every match in print order, so tests can count repeated events and pick one by
        // index.
        List<String> found = new ArrayList<>();
        for (String line : host.lines()) if (line.startsWith(prefix)) found.add(line.substring(prefix.length()));
        return found;
    }

    /**
     * Runs the call and parses only the first element of its callback array. For getInfo and
     * getOpenNotificationExtras, that element is the answer object itself.
     */
    private static JSONObject answer(Host host, String call) throws Exception {
        host.run("C2PushService." + call);
        return new JSONArray(host.last("C2PushService." + call + " callback ")).getJSONObject(0);
    }

    @Test
    public void xiaomiRegistersAnswersItsInfoAndStops() throws Exception {
        // On the host's own brand the channel is Xiaomi, and getInfo's regId must equal the token
        // sent in the register event.
        Host host = start(null);
        JSONObject registered = new JSONObject(host.last("event C2PushRegisterSuccess "));
        assertEquals("Xiaomi", registered.getString("channels"));
        JSONObject info = answer(host, "getInfo");
        assertEquals("Xiaomi", info.getString("channels"));
        assertEquals(registered.getString("token"), info.getString("regId"));

        // After stopPush, the fed message is printed as not delivered and no pass-through event
        // reaches JavaScript. The leading space in the expected text is what follows the prefix.
        host.run("C2PushService.stopPush").run("@push xiaomi pass [\"late\"]");
        assertEquals(Arrays.asList(" not delivered"), all(host, "push xiaomi pass"));
        assertNull(host.last("event C2PushReceivePassThroughMessage "));
    }

    @Test
    public void aHuaweiPhoneRegistersThroughHuawei() throws Exception {
        // A HUAWEI phone prints two register events. The test reads index 1, the Huawei token that
        // getInfo must then report.
        Host host = start("HUAWEI").run("C2PushService.getRegistrationID");
        List<String> registered = all(host, "event C2PushRegisterSuccess ");
        assertEquals(2, registered.size());
        JSONObject token = new JSONObject(registered.get(1));
        assertEquals("Huawei", token.getString("channels"));
        JSONObject info = answer(host, "getInfo");
        assertEquals("Huawei", info.getString("channels"));
        assertEquals(token.getString("token"), info.getString("regId"));
    }

    @Test
    public void messagesReachJavaScript() throws Exception {
        Host host = start(null).run("@push xiaomi pass [\"hello\"]");
        assertEquals("hello", new JSONObject(host.last("event C2PushReceivePassThroughMessage ")).getString("content"));

        // The second array element becomes the event's extras object; the first becomes content.
        host.run("@push xiaomi arrived [\"notice\", {\"id\": \"42\"}]");
        JSONObject arrived = new JSONObject(host.last("event C2PushReceiveNotificationMessage "));
        assertEquals("notice", arrived.getString("content"));
        assertEquals("42", arrived.getJSONObject("extras").getString("id"));

        host.run("@push xiaomi clicked [\"notice\", {\"id\": \"42\"}]");
        JSONObject opened = new JSONObject(host.last("event C2PushOpenNotificationEvent "));
        assertEquals("Xiaomi", opened.getString("type"));
        assertEquals("42", opened.getJSONObject("extras").getString("id"));
    }

    @Test
    public void aClickThatStartsTheAppWaitsForGetOpenNotificationExtrasOnce() throws Exception {
        // A click that launched the app prints no event. The extras are held until
        // getOpenNotificationExtras asks, come back as a JSON string under extras.extras, and are
        // handed over only once: the second ask answers the string "null".
        Host host = start("HUAWEI").run("@push huawei launched [\"\", {\"id\": \"43\"}]");
        assertNull(host.last("event C2PushOpenNotificationEvent "));
        JSONObject opened = answer(host, "getOpenNotificationExtras");
        assertEquals("Huawei", opened.getString("type"));
        assertEquals("{\"id\":\"43\"}", opened.getJSONObject("extras").getString("extras"));
        host.run("C2PushService.getOpenNotificationExtras");
        assertEquals("[\"null\"]", host.last("C2PushService.getOpenNotificationExtras callback "));

        // with the app running, a click is an event at once
        host.run("@push huawei clicked [\"\", {\"id\": \"44\"}]");
        assertNotNull(host.last("event C2PushOpenNotificationEvent "));
    }

    @Test
    public void badgesGoToHuaweisLauncher() throws Exception {
        // setBadge 3 is followed by one notice. resetBadge writes badge 0 and empties the shade,
        // so the launcher gets two change_badge calls, 3 then 0, each naming the main activity
        // class.
        Host host = start("HUAWEI").run("C2PushService.setBadge [3]").run("@push huawei arrived [\"notice\"]");
        NotificationManager notifications = (NotificationManager) host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, notifications.getActiveNotifications().length);
        host.run("C2PushService.resetBadge");
        // the badge goes, and so do the notifications in the shade
        assertEquals(0, notifications.getActiveNotifications().length);
        List<String> badges = all(host, "launcher change_badge ");
        assertEquals(2, badges.size());
        assertEquals(3, new JSONObject(badges.get(0)).getInt("badgenumber"));
        assertEquals("cn.gov.ixderix.zwzx.mobilezwapp.MainActivity", new JSONObject(badges.get(0)).getString("class"));
        assertEquals(0, new JSONObject(badges.get(1)).getInt("badgenumber"));
    }

    @Test
    public void onXiaomiABadgeClearsThePushNotifications() throws Exception {
        // On the host's own brand, setting any badge count, 2 here, clears the active push
        // notifications.
        Host host = start(null).run("@push xiaomi arrived [\"notice\"]");
        NotificationManager notifications = (NotificationManager) host.context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, notifications.getActiveNotifications().length);
        host.run("C2PushService.setBadge [2]");
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /**
     * Each modeOn builds a fresh manager on the shared context, so only the brand and the manifest
     * meta-data decide the mode. Removing the Huawei app id makes a HUAWEI phone fall back to
     * Xiaomi, and removing both leaves the mode null.
     */
    @Test
    public void huaweiOnHuaweiOrHonorPhonesWithItsAppIdElseXiaomiWithItsAppIdElseNone() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared manager holds the context that modeOn copies into each new manager.
        C2PushManager.shareManager().setContext(new ReactApplicationContext(app));
        assertEquals(C2ServerMode.Huawei, modeOn("honor"));
        assertEquals(C2ServerMode.Huawei, modeOn("HUAWEI"));
        assertEquals(C2ServerMode.Xiaomi, modeOn("Xiaomi"));

        // The manifest meta-data is changed in place through the shadow package manager, so the
        // next initPush in this test sees each removal.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.remove("com.huawei.hms.client.appid");
        assertEquals(C2ServerMode.Xiaomi, modeOn("HUAWEI"));
        meta.remove("com.xiaomi.push.client.appid");
        assertNull(modeOn("HUAWEI"));
    }

    /**
     * The brand is set for the whole test process before initPush reads it.
     */
    private static C2ServerMode modeOn(String brand) {
        ShadowBuild.setBrand(brand);
        C2PushManager manager = new C2PushManager();
        manager.setContext(C2PushManager.shareManager().getContext());
        manager.initPush();
        return manager.getMode();
    }
}
