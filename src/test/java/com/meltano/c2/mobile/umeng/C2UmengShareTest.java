/*
 * Checks the Umeng share module on a device where only one share app is installed. start installs
 * that package with `@install`, starts the host and configures three platforms through
 * initService. Answers are compared as exact JSON text, so the order of keys and channels is part
 * of what is checked. A share ends in a started intent that started reads from the current
 * activity's shadow. The board tests tap its buttons by label with `@click`.
 */
package com.meltano.c2.mobile.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2UmengShareTest {
    /**
     * Prefix for every call and callback line of the share module.
     */
    private static final String M = "C2UmengShareModule.";

    /** The app started on a device with WeChat installed (no QQ, no Weibo), its share service set up for all three. */
    private static Host start() throws Exception {
        Host host = new Host(System.out);
        host.run("@install com.tencent.mm");
        // All three platforms get the same placeholder credentials, so only the installed package
        // decides which report true.
        return host.start().run(M + "initService [{\"weixin\": {\"appId\": \"a\", \"secretKey\": \"s\"},"
                + " \"qq\": {\"appId\": \"a\", \"secretKey\": \"s\"},"
                + " \"sina\": {\"appId\": \"a\", \"secretKey\": \"s\", \"redirectUrl\": \"https://example.org\"}}]");
    }

    /** The activity that the last call started, taken from the device. */
    private static Intent started(Host host) {
        return shadowOf(host.activity()).getNextStartedActivity();
    }

    @Test
    public void initServiceAnswersTheConfiguredPlatformsAsTheDeviceHasTheirApps() throws Exception {
        Host host = start();
        // Only WEIXIN and MORE are true: MORE needs no app, and the others' apps are absent.
        String platforms = "{\"QQ\":false,\"MORE\":true,\"QZONE\":false,\"WEIXIN\":true,\"SINA\":false}";
        assertEquals("[{\"code\":\"114201\"}," + platforms + "]", host.last(M + "initService callback "));
        // checkSupportPlatform answers its status as a bare string, unlike initService's status
        // object.
        host.run(M + "checkSupportPlatform [{}]").run(M + "checkSupportChannel [{}]");
        assertEquals("[\"114201\"," + platforms + "]", host.last(M + "checkSupportPlatform callback "));
        // The channel list expands WEIXIN into three variants and keeps SINA even though its
        // platform reported false.
        assertEquals("[\"114201\",[\"WEIXIN\",\"WEIXIN_CIRCLE\",\"WEIXIN_FAVORITE\",\"MORE\",\"SINA\"]]",
                host.last(M + "checkSupportChannel callback "));
    }

    @Test
    public void aShareToOneChannelReachesTheSystemShareIntent() throws Exception {
        Host host = start().run(M + "share [{\"type\": 1, \"content\": \"hello\", \"channel\": [\"MORE\"]}]");
        assertEquals("[{\"code\":\"114206\"},{\"channel\":\"MORE\",\"platform\":\"MORE\"}]", host.last(M + "share callback "));
        // getNextStartedActivity takes the intent off the queue, so each share is read once and a
        // later null means nothing new started.
        Intent sent = started(host);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
        // MORE leaves the package unset, so the system chooser handles the ACTION_SEND intent.
        assertNull(sent.getPackage());

        host.run(M + "share [{\"type\": 0, \"content\": \"https://example.org/1\", \"title\": \"News\","
                + " \"description\": \"d\", \"thumb\": \"https://example.org/t.png\", \"channel\": [\"WEIXIN\"]}]");
        assertEquals("[{\"code\":\"114206\"},{\"channel\":\"WEIXIN\",\"platform\":\"WEIXIN\"}]", host.last(M + "share callback "));
        sent = started(host);
        assertEquals("com.tencent.mm", sent.getPackage());
        // A type 0 link share sends title:url as its text and the title as its subject.
        assertEquals("News:https://example.org/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("News", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // QQ is not installed: an error, and nothing is started
        host.run(M + "share [{\"type\": 1, \"content\": \"hello\", \"channel\": [\"QQ\"]}]");
        // The uninstalled platform answers 114107 alone, with no channel object.
        assertEquals("[{\"code\":\"114107\"}]", host.last(M + "share callback "));
        assertNull(started(host));

        // a name that is no platform: an error too, from either method
        host.run(M + "share [{\"type\": 1, \"content\": \"hello\", \"channel\": [\"weixin\"]}]")
                .run(M + "shareWithBoard [{\"type\": 0, \"content\": \"https://example.org/1\", \"title\": \"News\","
                        + " \"description\": \"d\", \"channel\": [\"MORE\", \"DINGTALK\"]}]");
        // Unknown names fail the whole call with 114107, the same code as an uninstalled platform.
        // This covers the lower-case weixin and a DINGTALK listed beside a valid MORE.
        assertEquals(Arrays.asList(M + "share callback [{\"code\":\"114107\"}]", M + "shareWithBoard callback [{\"code\":\"114107\"}]"),
                host.lines().subList(host.lines().size() - 2, host.lines().size()));
        assertNull(started(host));
    }

    @Test
    public void theBoardListsItsChannelsAndSharesTheTappedOne() throws Exception {
        // Without a channel list the board offers the default channels, and tapping the button
        // labelled for WEIXIN_FAVORITE shares there.
        Host host = start().run(M + "shareWithBoard [{\"type\": 1, \"content\": \"hello\"}]").run("@click 微信收藏");
        assertEquals("[{\"code\":\"114206\"},{\"channel\":\"WEIXIN_FAVORITE\",\"platform\":\"WEIXIN_FAVORITE\"}]",
                host.last(M + "shareWithBoard callback "));
        assertEquals("com.tencent.mm", started(host).getPackage());

        // the app's own button answers its key and shares nothing
        host.run(M + "shareWithBoard [{\"type\": 1, \"content\": \"hello\", \"channel\": [{\"key\": \"copy\","
                + " \"icon\": \"i\", \"grayIcon\": \"g\"}, \"MORE\"]}]").run("@click copy");
        // A custom button, given as an object with key, icon and grayIcon, answers its key as both
        // channel and platform and starts no intent.
        assertEquals("[{\"code\":\"114206\"},{\"channel\":\"copy\",\"platform\":\"copy\"}]", host.last(M + "shareWithBoard callback "));
        assertNull(started(host));

        // an empty channel list is a board with nothing on it, not a failure
        host.run(M + "shareWithBoard [{\"type\": 1, \"content\": \"hello\", \"channel\": []}]");
        // The prefix without a trailing space catches any error line for this method.
        assertNull(host.last(M + "shareWithBoard error"));
    }

    @Test
    public void loginAnswersTheServiceError() throws Exception {
        // login answers only a status object, 114103, with no second element.
        Host host = start().run(M + "login [{\"platform\": \"qq\"}]");
        assertEquals("[{\"code\":\"114103\"}]", host.last(M + "login callback "));
    }
}
