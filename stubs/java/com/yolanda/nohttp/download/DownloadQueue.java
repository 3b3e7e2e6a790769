/*
 * Stand-in for NoHttp's DownloadQueue (the NoHttp library is not available): downloads one request
 * after another on a background thread with HttpURLConnection and reports to the listener on the
 * main thread. With isRange an existing file is resumed (Range header); with isDeleteOld it is
 * deleted first; otherwise it is overwritten.
 */
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    /**
     * One worker thread runs downloads strictly one after another, while the NoHttp library's
     * queue from newDownloadQueue runs several downloads at once on a pool of threads.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Nothing in this stub can cancel a queued or running download, so listener.onCancel is never
     * called, while NoHttp calls it when a download is cancelled.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener, handler);
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener, Handler handler) throws IOException {
        File folder = new File(request.fileFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        final File file = new File(folder, request.filename);
        if (request.isDeleteOld && file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
        long existing = request.isRange && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + request.url);
            }
            final boolean isResume = code == HttpURLConnection.HTTP_PARTIAL;
            final long rangeSize = isResume ? existing : 0;
            long length = conn.getContentLength();
            final long allCount = length < 0 ? -1 : rangeSize + length;
            final Headers headers = new Headers(conn.getHeaderFields());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, rangeSize, headers, allCount);
                }
            });
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, isResume);
            try {
                byte[] buffer = new byte[8192];
                long count = rangeSize;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                    final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = count;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what, file.getAbsolutePath());
            }
        });
    }
}
