/*
 * Runs a VPN service that builds a tun interface with one /32 address and a default route, then
 * hands the interface's file descriptor to native code on a background thread named Router.
 * onStartCommand registers a close receiver and a StateNotifier listener, then builds the tunnel
 * only when no descriptor is held yet. The tunnel is closed by stopVpn, which is reached from the
 * close broadcast, from a false StateNotifier state, or from onDestroy, which first asks the
 * native side to stop. isRunning is a static flag shared with MainActivity, which reads and writes
 * it directly.
 */
package com.galdanex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.galdanex.ui.MainActivity;
import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.LogUtils;
import com.elvoria.shuju.utils.StateNotifier;

import java.io.IOException;

public class VpnRouterService extends VpnService implements StateNotifier.StateListener,Runnable{

    private static final String logTag = "VpnRouterService";
    /**
     * Static so MainActivity can read and flip it without binding; this service only ever clears
     * it, in onRevoke and CloseReceiver.
     */
    public static boolean isRunning=false;
    private Context serviceContext;
    private Thread workerThread;
    private ParcelFileDescriptor tunFd;
    private CloseReceiver closeReceiver;
    private Handler handler=null;

    /**
     * Native method that receives the raw descriptor number taken from tunFd, called on
     * workerThread from run.
     */
    private native void startTunnel(int tunFd,Context context);
    private native int stopTunnel();

    public VpnRouterService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Registered once per service instance; only senders holding the named permission can
            // deliver the close broadcast to it.
            if(closeReceiver==null){
                closeReceiver=new CloseReceiver();
                IntentFilter intentFilter=new IntentFilter("com.elvoria.shuju.CLOSE");
                registerReceiver(closeReceiver,intentFilter,"com.elvoria.shuju.permission.BROADCAST",null);
            }
            StateNotifier.getInstance().addListener(this);
            // A non-null tunFd means a tunnel is already up, so repeated start commands build no
            // second interface or thread.
            if(tunFd==null){
                if(establishTunnel()){
                    workerThread=new Thread(this,"Router");
                    workerThread.start();
                    serviceContext=this;
                }
            }
        }catch (Exception e)
        {

        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        Log.i(logTag,"onDestroy");
        // workerThread is set only after a tunnel was established, so stopTunnel and the false
        // state are sent only then; the one-second sleep comes after stopTunnel and before
        // listeners are told the VPN is off.
        if(workerThread!=null) {
            workerThread=null;
            stopTunnel();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            StateNotifier.getInstance().removeListener(this);
            StateNotifier.getInstance().setState(false);
        }
        // Runs whether or not the worker was started, closing any descriptor still held.
        stopVpn();
    }

    @Override
    public void onRevoke() {
        super.onRevoke();
        isRunning=false;
        // Clears the shared flag, broadcasts a disconnect action and brings MainActivity forward;
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        Intent closeIntent = new Intent("com.liangpaishuju.ACTION_VPN_DISCONNECT");
        sendBroadcast(closeIntent);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    @Override
    public synchronized void  run() {
        // getFd passes the integer descriptor while tunFd keeps ownership of it.
        if(tunFd!=null){
            int tunFdNum=tunFd.getFd();
            try {
                startTunnel(tunFdNum,getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void stopVpn(){
        Log.i(logTag,"stop");
        // stopSelf is reached only when a descriptor was held, so a second call does nothing; if
        // close throws, tunFd keeps its value but stopSelf still runs.
        if (tunFd != null) {
            try {
                tunFd.close();
                tunFd=null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    }

    private boolean establishTunnel() {
        boolean success = false;
        try {
            Builder builder=new Builder();
            builder.addAddress("26.26.26.26",32).addRoute("0.0.0.0",0)
                    .setSession(getResources().getString(R.string.app_name))
                    .setMtu(1500);
            tunFd=builder.establish();
            // establish returns null when the app is not prepared for VPN; that case and any
            // exception take the same path, dropping the listener, reporting false and stopping
            // the service, so onStartCommand starts no thread.
            if(tunFd==null){
                StateNotifier.getInstance().removeListener(this);
                StateNotifier.getInstance().setState(false);
                stopSelf();
            } else {
                success=true;
            }
        } catch (Exception e) {
            StateNotifier.getInstance().removeListener(this);
            StateNotifier.getInstance().setState(false);
            stopSelf();
        }

        return success;
    }

    @Override
    public boolean protect(int socket) {
        return super.protect(socket);
    }

    @Override
    public void onStateChanged(boolean state) {
        // Only a change to false acts here; a true state is ignored because the tunnel is started
        // from onStartCommand.
        if(!state) {
            if(tunFd !=null) {
                stopVpn();
            }
        }
    }

    /**
     * Handles the close action that MainActivity.stopVpn broadcasts: closes the tunnel and clears
     * the shared flag.
     */
    class CloseReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            stopVpn();
            VpnRouterService.isRunning=false;
            LogUtils.e("vpn", "stop");
        }
    }

    // Notifies MainActivity's filter count handler
    public void getFilterNums(){
        // Reads the handler through the static MainActivity.instance, so an activity must have run
        // init first; what=1 matches the only case in filterCountHandler.
        handler= MainActivity.instance.filterCountHandler;
        Message message=new Message();
        message.what=1;
        handler.sendMessage(message);
    }
}
