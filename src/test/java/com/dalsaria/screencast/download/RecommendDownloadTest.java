package com.dalsaria.screencast.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.view.RecommendAppBigView;
import com.dalsaria.screencast.ProgramStart;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import app.db.DownloadDatabase;
import app.recommend.apps.ResultCallback;
import app.recommend.list.AppViewHolder;
import app.recommend.list.RecommendAppAdapter;

/**
 * A recommended app is clicked in the recommend row: the phrike DownloadService fetches its APK
 * over HTTP from a server on this machine, the store marks the entry completed and the install
 * intent is sent. A dead address is left for the next mirror, and an app none of whose addresses
 * answers ends paused.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendDownloadTest {

    private final byte[] apk = new byte[70_000];
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            boolean ok = exchange.getRequestURI().getPath().startsWith("/apk/");
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? apk.length : -1);
            if (ok) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(apk);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String app(String id, String url, String mirror, String mirror2) {
        return "{\"appid\":\"" + id + "\",\"title\":\"App " + id + "\",\"packname\":\"com.example.app" + id
                + "\",\"url\":\"" + url + "\",\"downloadReUrl\":\"" + mirror + "\",\"downloadReUrl2\":\"" + mirror2
                + "\",\"contentLength\":" + apk.length + "}";
    }

    private DownloadEntry waitFor(ProgramStart program, String id, DownloadStatus status) throws Exception {
        DownloadEntry entry = null;
        for (int i = 0; i < 80; i++) {
            program.run(250);
            entry = DownloadDatabase.getInstance().findEntry(id);
            if (entry != null && entry.status == status) return entry;
        }
        throw new AssertionError("entry " + id + " never became " + status + ": " + entry);
    }

    private void click(ProgramStart program, RecommendAppAdapter adapter, RecommendAppBigView view, int position) throws Exception {
        // The row takes at most one click a second (DownloadStorage.shouldCheck).
        Thread.sleep(1100);
        AppViewHolder holder = (AppViewHolder) adapter.createViewHolder(view.gridView, 0);
        adapter.bindViewHolder(holder, position);
        holder.baseLayout.performClick();
        program.startRequestedServices();
    }

    @Test
    public void clickedAppIsDownloadedStoredAndOfferedForInstall() throws Exception {
        ProgramStart program = new ProgramStart();
        ShadowStatFs.registerStats(program.app.getCacheDir(), 1_000_000, 1_000_000, 1_000_000);
        program.packageInstaller();
        RecommendAppBigView view = new RecommendAppBigView(program.app, null);
        program.startRequestedServices();

        String json = "{\"isdisplay\":1,\"applist\":["
                + app("41", base + "/apk/one.apk", "", "") + ","
                + app("42", base + "/gone/two.apk", base + "/apk/two.apk", "") + ","
                + app("43", base + "/gone/three.apk", base + "/gone/three-b.apk", base + "/gone/three-c.apk") + "]}";
        new ResultCallback(view.presenter, program.app).onSuccess(new Gson().fromJson(json, RecommendAppBean.class));
        shadowOf(Looper.getMainLooper()).idle();
        RecommendAppAdapter adapter = view.adapter;
        assertNotNull("the recommend list was not shown", adapter);
        assertEquals(3, adapter.getItemCount());

        click(program, adapter, view, 0);
        DownloadEntry done = waitFor(program, "41", DownloadStatus.completed);
        assertArrayEquals(apk, Files.readAllBytes(new File(done.filePath).toPath()));
        assertEquals("com.example.app41", done.packName);
        program.run(500);
        Intent install = shadowOf(program.app).getNextStartedActivity();
        assertNotNull("no install intent", install);
        assertEquals("application/vnd.android.package-archive", install.getType());

        click(program, adapter, view, 1);
        DownloadEntry mirrored = waitFor(program, "42", DownloadStatus.completed);
        assertArrayEquals(apk, Files.readAllBytes(new File(mirrored.filePath).toPath()));
        assertTrue(requests.contains("/gone/two.apk"));
        assertTrue(requests.contains("/apk/two.apk"));

        click(program, adapter, view, 2);
        waitFor(program, "43", DownloadStatus.paused);
        assertTrue(requests.contains("/gone/three.apk"));
        assertTrue(requests.contains("/gone/three-b.apk"));
        assertTrue(requests.contains("/gone/three-c.apk"));
    }
}
