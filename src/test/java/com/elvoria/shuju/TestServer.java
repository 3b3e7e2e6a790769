package com.elvoria.shuju;

import com.yolanda.nohttp.NoHttp;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.ApiServer;

/** Runs the server stand-in on this machine with data a test writes, and points Api's address setting at it. */
public class TestServer extends ExternalResource {
    private ApiServer server;

    public void start(String json) throws Exception {
        File file = File.createTempFile("server", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        server = new ApiServer(file);
        System.setProperty("api.url", "http://127.0.0.1:" + server.start(0) + "/");
        NoHttp.getCookieManager().getCookieStore().removeAll();
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("api.url");
    }

    /** Runs the main looper until the condition holds (answers come from Api's worker thread), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
