/*
 * Lists apps by package name, resolving each one to its installed label and icon through the
 * PackageManager given at construction. Each row also gets a button that reports the row's package
 * name to an optional OnClickSetting. Rows are inflated from item_protect_app and scaled to the
 * screen before their holder looks up its views. A package that cannot be found produces an empty
 * row whose button listener is removed.
 */
package com.elvoria.shuju.adapter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

public class ProtectAdapter extends BaseRecycleAdapter<String, ProtectAdapter.ProtectHolder> {

    private PackageManager pm;

    public ProtectAdapter(PackageManager pm) {
        this.pm = pm;
    }

    /**
     * data is a package name; for one that is not installed the row is blanked and its button
     * does nothing.
     */
    @Override
    public void bindData(ProtectHolder holder, final String data, int viewType) {
        try {
            // Flags 0 asks for no extra info; a package that is not installed throws
            // NameNotFoundException.
            ApplicationInfo info = pm.getApplicationInfo(data, 0);
            holder.app.setText(info.loadLabel(pm));
            holder.icon.setBackgroundDrawable(info.loadIcon(pm));
            // A new listener on every bind captures this row's package name, replacing the one
            // left by a previous use of a recycled holder.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a setter call made after binding still
                    // takes effect.
                    if (onClickSetting != null)
                        onClickSetting.clicked(data);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // All three views are reset so a recycled holder does not keep a previous app's label,
            // icon or button action.
            holder.app.setText(null);
            holder.icon.setBackgroundDrawable(null);
            holder.button.setOnClickListener(null);
        }

    }

    @Override
    public ProtectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_protect_app, null);
        // Only the rl_root subtree is scaled, by the factor ScreenUtils computes for this context,
        // before the holder is created.
        ScaleUtils.scaleViewAndChildren(view.findViewById(R.id.rl_root), ScreenUtils.getRealScale(parent.getContext()), 0);
        return new ProtectHolder(view);
    }

    static class ProtectHolder extends BaseHolder {
        TextView app;
        ImageView icon;
        ImageButton button;

        public ProtectHolder(View itemView) {
            super(itemView);
            app = (TextView) itemView.findViewById(R.id.app_name);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            button = (ImageButton) itemView.findViewById(R.id.ib_button);
        }
    }

    private OnClickSetting onClickSetting;

    public void setOnClickSetting(OnClickSetting onClickSetting) {
        this.onClickSetting = onClickSetting;
    }

    public interface OnClickSetting {
        void clicked(String packageName);
    }
}
