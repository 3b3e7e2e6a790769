/*
 * Overlay listing the installed apps whose package names appear in the video_app string array.
 * initView wires the close icon and a four-column grid backed by VideoAdapter. initData filters
 * the installed packages, hands the result to the adapter, and shows the grid, or a default view
 * when nothing matched. Tapping an item fires that package's launch intent, and the close icon
 * pops the back stack entry that added this fragment.
 */
package com.elvoria.shuju.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoria.shuju.R;
import com.elvoria.shuju.adapter.BaseRecycleAdapter;
import com.elvoria.shuju.adapter.VideoAdapter;
import com.elvoria.shuju.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView gridView;
    private ImageView iv_close;
    private ArrayList<String> videos = new ArrayList<String>();
    private VideoAdapter adapter;
    private PackageManager pm;
    private RelativeLayout videoListView;
    private LinearLayout defaultView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void initView() {
        defaultView = (LinearLayout) mView.findViewById(R.id.ll_default);
        videoListView = (RelativeLayout) mView.findViewById(R.id.rl_video);
        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        gridView = (RecyclerView) mView.findViewById(R.id.gv_video);
        // A click listener on the root makes it consume taps, so they do not reach views under the
        // overlay; onClick acts only on the close icon.
        mView.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        pm = getActivity().getPackageManager();
        adapter = new VideoAdapter(pm);
        gridView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        gridView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        getApplistByStringArray(R.array.video_app);
        adapter.resetList(videos);
        if (videos.size() > 0) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            defaultView.setVisibility(View.INVISIBLE);
            videoListView.setVisibility(View.VISIBLE);
        } else {
            videoListView.setVisibility(View.INVISIBLE);
            defaultView.setVisibility(View.VISIBLE);
        }
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A package with no launch intent, or one removed since the list was built, fails
                // here; the catch logs the error and the tap does nothing.
                try {
                    Intent intent = pm.getLaunchIntentForPackage(videos.get(position));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Applist中加入选中的APP
    private void getApplistByStringArray(int stringArrayId) {
        // Results follow installed-package order, not array order, and the array is held in a
        // HashSet for constant-time lookups.
        HashSet<String> mHashSet = getStringArray(stringArrayId);
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        // Cleared first so that a repeated call does not append duplicates.
        videos.clear();
        for (PackageInfo packageInfo : packageInfoList) {
            String currentPackageName = packageInfo.packageName;
            if (mHashSet.contains(currentPackageName)) {
                videos.add(currentPackageName);
            }
        }
    }

    //取得数组中每个元素，放在hashset中；
    private HashSet<String> getStringArray(int stringArrayId) {
        // Duplicate array entries collapse into one.
        HashSet<String> mHashSet = new HashSet<String>();
        String[] stringArray = getResources().getStringArray(stringArrayId);
        for (String arrayItem : stringArray) {
            mHashSet.add(arrayItem);
        }
        return mHashSet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getFragmentManager().popBackStack();
                break;
        }
    }

}
