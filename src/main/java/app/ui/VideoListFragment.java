/*
 * Shows an overlay grid of installed apps whose package names appear in the video_app string
 * array; tapping a cell launches that app. initData filters the installed package list against the
 * array, hands the result to VideoAdapter, and shows either the four-column grid or the empty
 * layout. The close icon pops the back stack, which removes the overlay MainFragment added.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.base.BaseFragment;
import com.elvoria.shuju.R;
import com.elvoria.shuju.adapter.BaseRecycleAdapter;
import com.elvoria.shuju.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoListFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout videoLayout;
    private LinearLayout emptyLayout;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    /**
     * Filtered package names in installed-list order; adapter positions index into this list, so
     * click handling reads the same list the adapter was given.
     */
    private ArrayList<String> videoPackages = new ArrayList<>();
    private PackageManager packageManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_default);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.gv_video);
        // A click listener makes the root clickable, so taps on the overlay are consumed instead
        // of reaching views beneath it; onClick only acts on iv_close.
        rootView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        packageManager = getActivity().getPackageManager();
        adapter = new VideoAdapter(packageManager);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        loadVideoApps(R.array.video_app);
        adapter.resetList(videoPackages);
        // An empty result hides the grid and shows ll_default; INVISIBLE keeps the space of the
        // hidden layout.
        if (videoPackages.size() > 0) {
            emptyLayout.setVisibility(View.INVISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity; any exception from starting is caught and only printed.
                    Intent intent = packageManager.getLaunchIntentForPackage(videoPackages.get(position));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // keeps only the installed packages listed in the given string array
    private void loadVideoApps(int res) {
        // A set gives constant-time lookups, so the filter makes one pass over the installed list,
        // and duplicate names in the array collapse.
        HashSet<String> packageSet = getPackageSet(res);
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        // Cleared first so repeated calls do not append twice; for example, array [a, b, a] with
        // installed [b, c, a] yields [b, a].
        videoPackages.clear();
        for (PackageInfo packageInfo : packageInfoList) {
            String packageName = packageInfo.packageName;
            if (packageSet.contains(packageName)) {
                videoPackages.add(packageName);
            }
        }
    }

    private HashSet<String> getPackageSet(int res) {
        HashSet<String> set = new HashSet<>();
        String[] strings = getResources().getStringArray(res);
        for (String packageName : strings) {
            set.add(packageName);
        }
        return set;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Pops the top entry, which is the "AD" transaction when this fragment was opened
                // from MainFragment.
                getFragmentManager().popBackStack();
                break;
        }
    }
}
