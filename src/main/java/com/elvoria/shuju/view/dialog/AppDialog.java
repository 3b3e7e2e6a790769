/*
 * Lists in a three-column grid the installed apps named by the video_app string array, and
 * launches the one tapped. BaseDialog's constructor calls initData, which wires the adapter and
 * its click handler, then fills the list and hands it to the adapter.
 */
package com.elvoria.shuju.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.adapter.AppAdapter;
import com.elvoria.shuju.adapter.RecyclerItemListener;
import com.elvoria.shuju.enity.AppInfo;
import com.elvoria.shuju.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppDialog extends BaseDialog {
    @BindView(R.id.appRecycle)
    RecyclerView appRecycle;
    private List<AppInfo> appInfoList;
    private AppAdapter appAdapter;

    public AppDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog_app;
    }

    @Override
    protected void initData() {
        appInfoList = new ArrayList<>();
        appRecycle.setLayoutManager(new GridLayoutManager(mContext, 3));
        if (appAdapter == null) {
            appAdapter = new AppAdapter();
        }
        appRecycle.setAdapter(appAdapter);
        appAdapter.setOnItemClickListener(new RecyclerItemListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes appInfoList directly, so it matches the tapped item only while
                // the adapter shows this list in this order.
                AppUtils.launchApp(mContext, appInfoList.get(position).getPackageName());
            }
        });
        Map<String, AppInfo> apps = AppUtils.getInstalledApps(mContext.getPackageManager());
        String[] app = mContext.getResources().getStringArray(R.array.video_app);
        // Walking the array, not the map, makes the grid follow the array's order; names not
        // installed are skipped, and a name listed twice is added twice.
        for (int i = 0; i < app.length; i++) {
            if (apps.containsKey(app[i])) {
                AppInfo appInfo = apps.get(app[i]);
                // The icon goes onto the map's AppInfo, the same object that is added to the list
                // below.
                appInfo.setIcon(AppUtils.getAppIcon(mContext.getPackageManager(), appInfo.getPackageName()));
                appInfoList.add(apps.get(app[i]));
            }
        }
        appAdapter.setData(appInfoList);
    }
}
