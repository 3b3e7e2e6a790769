/*
 * Supplies a RecyclerView adapter base that keeps an item list, created on first use, and leaves
 * view creation and per-item binding to subclasses. onBindViewHolder tags each row's view with its
 * position and attaches one shared click listener. That listener reads the tag back to report the
 * position to an optional OnItemClickListener. resetList replaces the contents and triggers a full
 * refresh. getItemCount and resetList both create the list when it is missing, so an adapter given
 * no data reports zero rows.
 */
package com.elvoria.shuju.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvoria.shuju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses carry out the binding of each item in bindData(VH, T, int position).
 *
 */
public abstract class BaseRecycleAdapter<T, VH extends BaseRecycleAdapter.BaseHolder> extends
        RecyclerView.Adapter<VH> {
    /**
     * Created by checkListNull when first needed; resetList copies the caller's items into it
     * instead of keeping the caller's list.
     */
    protected ArrayList<T> dataList;

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // The shared click listener depends on this tag, which always holds the position from the
        // latest bind.
        holder.itemView.setTag(R.id.item_position, position);
        holder.itemView.setOnClickListener(clickListener);
        // The view type passed on is whatever getItemViewType gives for this position, 0 unless a
        // subclass overrides it.
        bindData(holder, dataList.get(position), getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        checkListNull();
        return dataList.size();
    }

    protected OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One instance serves every row, so the only way it knows the clicked row is the position tag.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Block repeated clicks for a short while
            v.setClickable(false);
            // The row stays unclickable for the delay even when no listener is set.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.item_position));
            // The 300 ms delay is the window in which further taps on the same row are ignored.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 300);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Passing null makes addAll throw a NullPointerException after the existing items are already
     * cleared.
     */
    public void resetList(List<T> dataList) {
        checkListNull();
        if (this.dataList.size() != 0)
            this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Called once per bind with the item at the bound position.
     */
    public abstract void bindData(final VH holder, T data, int viewType);

    private void checkListNull() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
