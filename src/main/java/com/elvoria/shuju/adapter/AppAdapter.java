/*
 * RecyclerView adapter for AppInfo items. onCreateViewHolder inflates app_item into an AppHolder,
 * and onBindViewHolder casts the item data to AppInfo and shows its icon and name.
 */
package com.elvoria.shuju.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.enity.AppInfo;

public class AppAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position, int type) {
        // Every item must be an AppInfo and every holder an AppHolder; anything else fails with
        // ClassCastException.
        bindAppHolder((AppHolder) holder,
                (AppInfo) data,
                position,
                type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    public void bindAppHolder(final AppHolder holder, final AppInfo data, int position, int type) {
        holder.app_icon.setImageDrawable(data.getIcon());
        holder.app_name.setText(data.getName());
    }

    public AppHolder createAppHolder(final ViewGroup parent, int viewType) {
        View appView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, null);
        return new AppHolder(appView);
    }

    /**
     * The icon and name fields are package-private so AppAdapter$AppHolder_ViewBinding, in the
     * same package, can assign them.
     */
    class AppHolder extends BaseViewHolder {
        @BindView(R.id.app_icon)
        ImageView app_icon;
        @BindView(R.id.app_name)
        TextView app_name;

        public AppHolder(View itemView) {
            super(itemView);
        }
    }
}
