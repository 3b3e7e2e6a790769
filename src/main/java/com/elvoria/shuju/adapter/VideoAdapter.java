/*
 * Shows apps by package name in a RecyclerView, each row holding the app's label and icon,
 * resolved through the PackageManager passed to the constructor. Rows come from item_video_app and
 * are scaled to the screen before the holder looks up its views. Clicks go through the base
 * class's shared item listener.
 */
package com.elvoria.shuju.adapter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

public class VideoAdapter extends BaseRecycleAdapter<String, VideoAdapter.VideoHolder> {
    private PackageManager pm;

    public VideoAdapter(PackageManager pm) {
        this.pm = pm;
    }

    /**
     * data is a package name; for one that is not installed the row's label and icon are blanked.
     */
    @Override
    public void bindData(VideoHolder holder, final String data, int viewType) {
        try {
            // Flags 0 asks for no extra info; a missing package throws NameNotFoundException,
            // which the catch handles.
            ApplicationInfo info = pm.getApplicationInfo(data, 0);
            holder.app.setText(info.loadLabel(pm));
            holder.icon.setBackgroundDrawable(info.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Clearing both views keeps a recycled holder from showing a previously bound app.
            holder.app.setText(null);
            holder.icon.setBackgroundDrawable(null);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_video_app, null);
        // Only the rl_root subtree is scaled, by the factor ScreenUtils computes for this context.
        ScaleUtils.scaleViewAndChildren(view.findViewById(R.id.rl_root), ScreenUtils.getRealScale(parent.getContext()), 0);
        return new VideoHolder(view);
    }

    static class VideoHolder extends BaseHolder {
        TextView app;
        ImageView icon;

        public VideoHolder(View itemView) {
            super(itemView);
            app = (TextView) itemView.findViewById(R.id.app_name);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
        }
    }


}
