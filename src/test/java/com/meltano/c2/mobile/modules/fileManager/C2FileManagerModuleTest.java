/*
 * Tests download, upload and file opening through the host runner, against a local file server
 * that @serve starts on a temporary folder. Before each test, a fixed 10000-byte random payload is
 * written as form.pdf and served. answer runs a call and polls for its callback, isOpen checks
 * whether the process still holds a file, and events counts progress events for tag t1. Downloads
 * go to documents, the cache or the system DownloadManager depending on dirMode. Uploads post the
 * file with form fields, and the server's echo is checked against the payload.
 */
package com.meltano.c2.mobile.modules.fileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import host.Host;

/** Downloads, uploads and opening files, through the runner, against the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class C2FileManagerModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Host host;
    /**
     * Filled with seed 7, so every run serves the same bytes, which later downloads and uploads
     * are compared with.
     */
    private byte[] served = new byte[10000];

    @Before
    public void start() throws Exception {
        new Random(7).nextBytes(served);
        Files.write(new File(folder.getRoot(), "form.pdf").toPath(), served);
        // The served folder holds form.pdf, which calls reach as $serve/form.pdf.
        host = new Host(System.out).start().run("@serve " + folder.getRoot());
    }

    /** Runs a call and waits for its callback's arguments. */
    public static JSONArray answer(Host host, String call) throws Exception {
        // Only lines written after this count are searched, so a callback left by an earlier call
        // with the same prefix is never taken.
        int from = host.lines().size();
        host.run(call);
        // The prefix is the call's first word plus " callback ", for example
        // "C2FileManager.DownloadFile callback ".
        String prefix = call.split(" ")[0] + " callback ";
        // Up to 100 checks run 0.05 s of runner time apart, about 5 s in all. Each wait runs only
        // after a check finds nothing.
        for (int i = 0; i < 100; i++, host.run("@wait 0.05")) {
            for (String line : host.lines().subList(from, host.lines().size())) {
                if (line.startsWith(prefix)) return new JSONArray(line.substring(prefix.length()));
            }
        }
        throw new AssertionError("no callback for " + call);
    }

    /** Whether this process still holds the file open (Linux's /proc/self/fd). */
    public static boolean isOpen(File file) throws Exception {
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // File descriptor links point at resolved paths, so the file is compared by its
                // canonical path. A descriptor that vanishes throws IOException and is skipped.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) return true;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return false;
    }

    private JSONArray download(String uri, String dirMode) throws Exception {
        // Every download asks for form.pdf with override on, tag t1 and an X-Token header.
        return answer(host, "C2FileManager.DownloadFile [{\"source\": {\"uri\": \"" + uri + "\", \"fileName\": \"form.pdf\"},"
                + " \"dirMode\": \"" + dirMode + "\", \"override\": true, \"tag\": \"t1\", \"header\": {\"X-Token\": \"abc\"}}]");
    }

    private int events(String name) {
        int n = 0;
        // Counts only event lines whose JSON begins with the t1 tag.
        for (String line : host.lines()) if (line.startsWith("event " + name + " {\"tag\":\"t1\"")) n++;
        return n;
    }

    @Test
    public void downloadsIntoDocumentsAndCacheWithProgressAndAnUnreachableUrlFails() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONArray done = download("$serve/form.pdf", "C2MobileDirDocument");
        assertEquals("102202", done.getJSONObject(0).getString("code"));
        // The answered uri is a file uri, and getPath drops its scheme.
        File file = new File(Uri.parse(done.getJSONObject(1).getString("uri")).getPath());
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "form.pdf"), file);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        assertEquals("t1", done.getJSONObject(1).getString("tag"));
        // More than one progress event must arrive for the 10000-byte file.
        assertTrue(events("com.meltano.c2.mobile.filemanager.downloadprogress") > 1);

        done = download("$serve/form.pdf", "C2MobileDirCache");
        file = new File(Uri.parse(done.getJSONObject(1).getString("uri")).getPath());
        assertEquals(new File(app.getExternalCacheDir(), "download/form.pdf"), file);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));

        int closed;
        // Port 0 gives a free port. Closing the socket leaves nothing listening there, so the
        // download cannot connect and answers 102103 with its tag.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals("[{\"code\":\"102103\",\"tag\":\"t1\"}]", download("http://127.0.0.1:" + closed + "/form.pdf", "C2MobileDirCache").toString());

        // No callback is awaited here; the test reads the first request queued on Robolectric's
        // DownloadManager shadow.
        host.run("C2FileManager.DownloadFile [{\"source\": {\"uri\": \"http://files.test/form.pdf\", \"fileName\": \"form.pdf\"},"
                + " \"dirMode\": \"C2MobileDirSystem\", \"override\": true, \"tag\": \"t1\"}]");
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(Uri.parse("http://files.test/form.pdf"), shadowOf(request).getUri());
        // The system download targets the public Downloads folder under the given file name.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "form.pdf")),
                shadowOf(request).getDestination());
    }

    @Test
    public void uploadSendsTheFileAndTheFormFieldsAndARefusedUploadFails() throws Exception {
        String upload = "C2FileManager.UploadFile [{\"source\": {\"uri\": \"" + folder.getRoot() + "/form.pdf\", \"type\": \"application/pdf\","
                + " \"fileName\": \"form.pdf\"}, \"url\": \"$serve/PATH\", \"name\": \"attachment\", \"formData\": {\"user\": \"张三\"},"
                + " \"header\": {\"X-Token\": \"abc\"}, \"tag\": \"t1\"}]";
        // PATH becomes "upload" for the accepting endpoint and "refuse" for the refusing one.
        // strData holds the server's JSON reply echoing the fields and file details.
        JSONArray done = answer(host, upload.replace("PATH", "upload"));
        assertEquals("{\"code\":\"102205\",\"tag\":\"t1\"}", done.getJSONObject(0).toString());
        JSONObject received = new JSONObject(done.getJSONObject(1).getString("strData"));
        assertEquals("张三", received.getJSONObject("fields").getString("user"));
        JSONObject file = received.getJSONArray("files").getJSONObject(0);
        assertEquals("attachment form.pdf application/pdf 10000", file.getString("name") + " " + file.getString("fileName")
                + " " + file.getString("type") + " " + file.getInt("size"));
        // The expected digest is the payload's SHA-256 as 64 zero-padded lowercase hex digits,
        // read as a positive BigInteger.
        assertEquals(String.format("%064x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-256").digest(served))),
                file.getString("sha256"));
        // At least five upload progress events must arrive for the 10000-byte file.
        assertTrue(events("com.meltano.c2.mobile.filemanager.uploadprogress") >= 5);
        // The module must have closed the source file once the upload finished.
        assertFalse(isOpen(new File(folder.getRoot(), "form.pdf")));

        assertEquals("[{\"code\":\"102106\",\"tag\":\"t1\"}]", answer(host, upload.replace("PATH", "refuse")).toString());
    }

    @Test
    public void openSourceViewsAFileThroughTheFileProviderOrLaunchesAnApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Downloading into the cache gives openSource a file under download/, which the content
        // uri below reflects.
        download("$serve/form.pdf", "C2MobileDirCache");
        assertEquals("[{\"code\":\"102207\"}]", answer(host, "C2FileManager.openSource [{\"uri\": \"$uri\"}]").toString());
        Intent view = shadowOf(host.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed over as a content uri from the app's FileProvider, not as a file uri.
        assertEquals("content://cn.gov.ixderix.zwzx.mobilezwapp.fileprovider/download/form.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        // Reading through the content resolver proves the provider serves exactly the downloaded
        // bytes.
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(served, readAll(in));
        }

        host.run("@install com.example.reader");
        // With type android/package, openSource launches the installed app named by uri instead of
        // viewing a file.
        host.run("C2FileManager.openSource [{\"uri\": \"com.example.reader\", \"type\": \"android/package\"}]");
        assertEquals("com.example.reader", shadowOf(host.activity()).getNextStartedActivity().getComponent().getPackageName());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream; each chunk is up to 4096 bytes.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
