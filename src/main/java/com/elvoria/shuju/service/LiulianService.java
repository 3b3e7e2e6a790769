/*
 * Runs as an unbound background service that reacts to the app's broadcasts: it downloads an
 * update APK with a progress notification, asks the server for the user's remaining traffic or
 * time, and shows toast messages. On start it reads the cached user and decrypts the port that
 * both traffic queries send. Query results arrive in the shared callBack, which maps the server's
 * error field to a local code and may open DialogActivity with a warning. The saved
 * need_show_dialog flag and the lastTime throttle keep those dialogs from repeating. A static
 * reference set in onCreate lets other code push a toast through sendMessage while the service is
 * alive.
 */
package com.elvoria.shuju.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvoria.shuju.R;
import com.elvoria.shuju.activity.DialogActivity;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.enity.TransferEnty;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.interfaces.IsendMessage;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;

import org.json.JSONObject;

public class LiulianService extends Service implements IsendMessage {

    private boolean running = true;

    private String TAG = "LiulianService";
    /**
     * Set true when the disabled-account dialog or an expired or low time or traffic dialog opens,
     * and set false when a check finds enough left.
     */
    private boolean go_sleep;
    /**
     * Stays null until onStartCommand decrypts it from the cached user, and is passed as-is to
     * each traffic query.
     */
    private String port;
    /**
     * Byte counts and the expiry in milliseconds, taken from the latest successful query.
     */
    private long down;
    private long up;
    private long tran;
    private long end;
    /**
     * Keeps a second update broadcast from starting another download; error, finish and cancel
     * clear it.
     */
    private boolean isDownloading;
    private ACache aCache;
    private boolean needShow;// 是否需要提醒用户充值
    /**
     * Time of the last throttled warning dialog; since it starts at 0, the first warning always
     * passes the 30-second check.
     */
    private long lastTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isendMessage = this;
        receiver = new LiuLiangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvoria.shuju.ACTION_UPDATE");
        filter.addAction("com.elvoria.shuju.ACTION_PAY_SUCCESS");
        filter.addAction("com.elvoria.shuju.ACTION_CHECK_TRANS");
        filter.addAction("com.elvoria.shuju.ACTION_MESSAGE_C");
        filter.addAction("com.liangpaishuju.ACTION_VPN_DISCONNECT");
        // Only broadcasts from senders that hold the app's BROADCAST permission reach the
        // receiver.
        registerReceiver(receiver, filter, "com.elvoria.shuju.permission.BROADCAST", null);
        aCache = ACache.get(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Before login the cached user may be absent and port keeps its old value; a decrypt
            // failure is printed and also leaves port unchanged.
            User userInfo = (User) aCache.getAsObject("userInfo");
            LogUtils.e("user:" + userInfo);
            if (userInfo != null)
                port = CryptLib.aesDecrypt(userInfo.getPort(), "YOUR_AES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    public static IsendMessage isendMessage;

    /**
     * Does nothing while no service instance is alive; otherwise the text comes back through
     * ACTION_MESSAGE_C and the receiver shows it as a toast.
     */
    public static void sendMessage(String message) {
        if (isendMessage != null) {
            isendMessage.sendMsg(message);
        }
    }


    // 发送消息
    @Override
    public void sendMsg(String msg) {
        // The action name is also the extra key, and the receiver reads the text back under that
        // same name.
        Intent intent = new Intent("com.elvoria.shuju.ACTION_MESSAGE_C");
        intent.putExtra("com.elvoria.shuju.ACTION_MESSAGE_C", msg);
        sendBroadcast(intent);
    }

    class LiuLiangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.elvoria.shuju.ACTION_UPDATE":
                    String apkUrl = intent.getStringExtra("apkUrl");
                    if (!TextUtils.isEmpty(apkUrl))
                        downLoadApk(apkUrl);
                    break;

                case "com.elvoria.shuju.ACTION_PAY_SUCCESS":
                    // Both traffic queries share callBack, which never reads the request code, so
                    // 1009 and 1012 are handled the same way.
                    Api.getInstance().getTransfer(getApplicationContext(), 1009, port, callBack);
                    break;
                case "com.elvoria.shuju.ACTION_CHECK_TRANS":// 检测剩余流量和剩余时间
                    Api.getInstance().getTransfer(getApplicationContext(), 1012, port, callBack);
                    break;

                case "com.elvoria.shuju.ACTION_MESSAGE_C":
                    String message = intent.getStringExtra("com.elvoria.shuju.ACTION_MESSAGE_C");
                    Toast.makeText(LiulianService.this, message, Toast.LENGTH_SHORT).show();
                    break;
                case "com.liangpaishuju.ACTION_VPN_DISCONNECT":
                    Toast.makeText(LiulianService.this, "检测到VPN断开，正在重新建立连接...", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    }

    private void downLoadApk(String apkUrl) {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("软件升级");
        builder.setContentText("下载进度");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // The APK is saved as liulian.apk in the root of external storage.
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The builder above is made on every call, but a download starts only when none is
        // running.
        if (!isDownloading) {
            isDownloading = true;
            DownloadRequest downloadRequest = NoHttp.createDownloadRequest(apkUrl, absolutePath, "liulian.apk", false, true);
            // Each download gets a new queue, and none of the listener methods reads request code
            // 1011.
            NoHttp.newDownloadQueue().add(1011, downloadRequest, new DownloadListener() {

                @Override
                public void onDownloadError(int what, Exception exception) {
                    LogUtils.e("下载错误:"+exception.toString());
                    builder.setContentText("下载失败").setProgress(0, 0, false);
                    // Every callback reuses notification id 1, so each update replaces the same
                    // notification.
                    notificationManager.notify(1, builder.build());
                    isDownloading = false;
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    // Progress values from onProgress are drawn against a maximum of 100.
                    builder.setProgress(100, 0, false);
                    notificationManager.notify(1, builder.build());
                }

                @Override
                public void onProgress(int what, int progress, long fileCount) {
                    builder.setProgress(100, progress, false);
                    notificationManager.notify(1, builder.build());
                }

                @Override
                public void onFinish(int what, String filePath) {
                    isDownloading = false;
                    LogUtils.e(filePath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Tapping the finished notification opens the saved file with the APK MIME
                    // type so the system installer can handle it, and FLAG_ONE_SHOT lets the
                    // pending intent fire once.
                    intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(LiulianService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    builder.setContentText("下载完成,点击安装").setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setProgress(0, 0, false).setContentIntent(pendingIntent);
                    notificationManager.notify(1, builder.build());
                }

                @Override
                public void onCancel(int what) {
                    // Cancel only resets the guard and leaves the notification as it was.
                    isDownloading = false;
                }
            });
        }

    }

    private LiuLiangReceiver receiver;

    private BaseCallBack2 callBack = new BaseCallBack2() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, JSONObject response) {
            try {
                // Read again on each response: once a warning has written false, later successful
                // responses skip the whole time and traffic check.
                needShow = Helper.ReadConfigBooleanData(LiulianService.this, "need_show_dialog", true);
                String error = response.getString("error");
                Intent dialog = new Intent(LiulianService.this, DialogActivity.class);
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int error_code;
                // Maps the server's error string to a local code, e.g. "-2" becomes 1; any
                // unlisted value becomes -1 and is ignored.
                switch (error) {
                    case "1":// 成功
                        error_code = 3;
                        break;
                    case "-1":// 参数错误
                        error_code = 0;
                        break;
                    case "-2":// 账户被禁用
                        error_code = 1;
                        break;
                    case "-3":// 未登录
                        error_code = 2;
                        break;
                    default:
                        error_code = -1;
                        break;
                }
                switch (error_code) {
                    case 0:
                        LogUtils.e(TAG, "参数错误");
                        break;
                    case 1:
                        LogUtils.e(TAG, "账户被禁用");
                        // The disabled-account dialog does not check needShow, so it opens on
                        // every response with error -2.
                        dialog.putExtra("content", getString(R.string.no_transfer));
                        startActivity(dialog);
                        go_sleep = true;
                        break;
                    case 2:
                        LogUtils.e(TAG, "未登录");
                        break;
                    case 3:// 请求成功
                        if (needShow) {
                            LogUtils.e("port:" + port + response.toString());
                            JSONObject data = response.getJSONObject("data");
                            Gson gson = new Gson();
                            TransferEnty dataObject = gson.fromJson(data.toString(), TransferEnty.class);
                            String transfer = dataObject.getTransfer_enable();
                            String end_time = dataObject.getEnd_time();
                            String u = dataObject.getU();
                            String d = dataObject.getD();
                            // The counters are zeroed first so a response without usage figures
                            // cannot reuse values from an earlier one.
                            up = 0;
                            down = 0;
                            // A non-empty expiry takes priority, and the traffic figures are then
                            // not checked at all.
                            if (!TextUtils.isEmpty(end_time)) { // 到期时间不为空
                                // end_time is in seconds, and adding three zeros turns it into
                                // milliseconds, e.g. "12" becomes 12000.
                                end = Long.decode(end_time + "000");
                                long duration = end - System.currentTimeMillis();
                                // Expired time opens the dialog at once, without the 30-second
                                // throttle, and turns need_show_dialog off.
                                if (duration < 0) {
                                    dialog.putExtra("content", getString(R.string.no_time));
                                    startActivity(dialog);
                                    go_sleep = true;
                                    Helper.WriteConfigBooleanData(LiulianService.this, "need_show_dialog", false);
                                } else if (duration < 6 * 60 * 60 * 1000) {// 时间剩余不足6小时
                                    dialog.putExtra("content", getString(R.string.time_not_en));
                                    if (System.currentTimeMillis() - lastTime > 30 * 1000) {
                                        startActivity(dialog);
                                        go_sleep = true;
                                        Helper.WriteConfigBooleanData(LiulianService.this, "need_show_dialog", false);
                                        lastTime = System.currentTimeMillis();
                                    }
                                } else
                                    go_sleep = false;
                            } else { // 剩余流量
                                tran = 0;
                                if (!TextUtils.isEmpty(transfer)) {
                                    // An empty or malformed u or d makes Long.decode throw, and
                                    // the outer catch swallows it, which skips the rest of the
                                    // check.
                                    tran = Long.decode(transfer);
                                    up = Long.decode(u);
                                    down = Long.decode(d);
                                    LogUtils.e("tran:" + tran + ",u:" + u + ",d:" + d);

                                } else
                                    tran = 0;
                                // Usage above the quota also broadcasts com.elvoria.shuju.CLOSE
                                // besides opening the dialog, e.g. quota 1000 with up 600 and down
                                // 500.
                                if (up + down > tran) {
                                    dialog.putExtra("content", getString(R.string.no_transfer));
                                    startActivity(dialog);
                                    sendBroadcast(new Intent("com.elvoria.shuju.CLOSE"));
                                    go_sleep = true;
                                    Helper.WriteConfigBooleanData(LiulianService.this, "need_show_dialog", false);
                                } else if ((tran - up - down) < 4096 * 1000 && (tran - up - down) > 0) {
                                    dialog.putExtra("content", getString(R.string.transfer_not_en));
                                    if (System.currentTimeMillis() - lastTime > 30 * 1000) {
                                        startActivity(dialog);
                                        go_sleep = true;
                                        Helper.WriteConfigBooleanData(LiulianService.this, "need_show_dialog", false);
                                        lastTime = System.currentTimeMillis();
                                    }
                                } else if (tran == 0) {
                                    dialog.putExtra("content", "您还没有购买流量，请购买");
                                    if (System.currentTimeMillis() - lastTime > 30 * 1000) {
                                        Helper.WriteConfigBooleanData(LiulianService.this, "need_show_dialog", false);
                                        startActivity(dialog);
                                        lastTime = System.currentTimeMillis();
                                    }
                                } else
                                    go_sleep = false;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A missing key or bad number anywhere in the response ends here, so no dialog is
                // shown for it.
                e.printStackTrace();
            }
        }


        @Override
        public void onFailed(int what, JSONObject response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        unregisterReceiver(receiver);
        // The static is cleared only if no newer instance has replaced it, and after that
        // sendMessage stops forwarding.
        if (isendMessage == this) isendMessage = null;
    }
}
