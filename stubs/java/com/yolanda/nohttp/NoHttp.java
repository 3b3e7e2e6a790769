/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which is not available: only the calls the
 * app makes, done with java.net (CookieManager, HttpURLConnection).
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class NoHttp {
    private static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static CookieManager getCookieManager() {
        return COOKIE_MANAGER;
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }
}
