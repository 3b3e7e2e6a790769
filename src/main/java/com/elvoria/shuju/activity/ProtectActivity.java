/*
 * Finds the installed apps whose package names appear in the R.array.protect_app resource and
 * lists them. Tapping an entry opens a settings screen mapped to that package, or the package's
 * launcher activity when no mapping exists. initViews creates the adapter and calls refreshList,
 * which fills installedProtectPackages and shows either the list or the empty view. initData then
 * registers the click callback on that adapter, so initViews must run first or adapter is still
 * null.
 */
package com.elvoria.shuju.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.base.BaseActivity;
import com.elvoria.shuju.R;
import com.elvoria.shuju.adapter.ProtectAdapter;
import com.elvoria.shuju.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 防内存清理
 */
public class ProtectActivity extends BaseActivity {

    //RecyclerView
    private RecyclerView recyclerView;
    //空view
    private View emptyView;
    //适配器
    private ProtectAdapter adapter;
    //手机上已安装的受保护包列表
    private ArrayList<String> installedProtectPackages = new ArrayList<String>();
    /**
     * Set in initViews and shared by the adapter, the package filter and the click handler.
     */
    private PackageManager packageManager;


    @Override
    protected void onTitleBackClick() {
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protect;
    }

    @Override
    protected void initViews() {
        titleText.setText("防内存清理");
        packageManager = this.getPackageManager();

        emptyView = findViewById(R.id.ll_default);
        recyclerView = (RecyclerView) findViewById(R.id.protect_list);
        adapter = new ProtectAdapter(packageManager);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshList();
        //设置是否打开vpn本地数据
        SpUtil.put("first_open_vpn",false,this);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The filter refills installedProtectPackages before the adapter is given that list, so
        // the adapter and the visibility check both see the fresh result.
        filterInstalledPackages(R.array.protect_app);
        adapter.resetList(installedProtectPackages);

        // When no listed package is installed, emptyView replaces the list. INVISIBLE hides a view
        // but keeps its layout space.
        if (installedProtectPackages.size() > 0) {
            // 有数据
            emptyView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取本地已安装且在列表中的应用
     */
    private void filterInstalledPackages(int packageSetId) {
        // A HashSet makes each membership test cheap while every installed package is scanned
        // once.
        HashSet<String> whitelist = readPackageSet(packageSetId);
        List<PackageInfo> allInstalled = packageManager.getInstalledPackages(0);
        // Cleared first so that calling it again rebuilds the list instead of adding duplicates.
        // Entries follow the order of getInstalledPackages, not the resource order. For example,
        // if the array holds A, B, C and only C and A are installed, the list gets just those two,
        // in the order they are returned.
        installedProtectPackages.clear();
        for (PackageInfo info : allInstalled) {
            String packageName = info.packageName;

            if (whitelist.contains(packageName)) {
                installedProtectPackages.add(packageName);
            }
        }
    }

    /**
     * 读取string数组资源
     */
    private HashSet<String> readPackageSet(int id) {
        HashSet<String> set = new HashSet<String>();
        Resources res = this.getResources();
        // Duplicate names in the array collapse into one set entry.
        String[] array = res.getStringArray(id);
        for (String str : array) {
            set.add(str);
        }
        return set;
    }


    @Override
    protected void initData() {
        //列表点击事件
        adapter.setOnClickSetting(new ProtectAdapter.OnClickSetting() {
            @Override
            public void clicked(String packageName) {
                //需要启动的activity
                Intent intent = new Intent();

                // Each known package maps to a fixed activity inside that package. One case
                // targets a screen of the system settings app instead. Every other package falls
                // to its launch intent, which can be null.
                switch (packageName) {
                    case "com.miui.powerkeeper":
                        intent.setClassName(packageName,
                                "com.miui.powerkeeper.ui.PowerHideModeActivity");
                        break;
                    case "com.huawei.systemmanager":
                        intent.setClassName(packageName,
                                "com.huawei.systemmanager.optimize.process.ProtectActivity");
                        break;
                    case "com.oppo.safe":
                        intent.setClassName("com.android.settings",
                                "com.android.settings.applications.ManageApplications");
                        break;
                    case "com.iqoo.secure":
                        intent.setClassName(packageName,
                                "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                        break;
                    case "com.lenovo.safecenter":
                        intent.setClassName(packageName,
                                "com.lenovo.performancecenter.performance.PerfWhitelistActivity");
                        break;
                    case "cn.jianyu.taskmaster":
                        // Setting a ComponentName here has the same effect as setClassName with
                        // the same two strings.
                        intent.setComponent(new ComponentName("cn.jianyu.taskmaster",
                                "cn.jianyu.taskmaster.activities.MainActivity"));
                        break;
                    case "com.letv.android.supermanager":
                        intent.setClassName(packageName,
                                "com.letv.android.supermanager.activity.SuperManagerActivity");
                        break;
                    case "com.meizu.safe":
                        intent.setClassName(packageName,
                                "com.meizu.safe.cleaner.RubbishCleanMainActivity");
                        break;
                    case "com.aliyun.SecurityCenter":
                        intent.setClassName(packageName,
                                "com.aliyun.SecurityCenter.ui.SecurityCenterActivity");
                        break;
                    case "com.zte.heartyservice":
                        intent.setClassName(packageName,
                                "com.zte.heartyservice.setting.ClearAppSettingsActivity");
                        break;
                    default:
                        // 其他应用直接启动
                        intent = packageManager.getLaunchIntentForPackage(packageName);
                        break;
                }
                // Starts only when some activity resolves, so a vendor screen that is absent on
                // the device, or a package with no launch intent, is skipped without an error.
                if (intent != null && packageManager.resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
                }
            }
        });
    }
}
