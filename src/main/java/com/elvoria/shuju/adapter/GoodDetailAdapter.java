/*
 * Shows GoodDetailEnity items in a RecyclerView, one inflated gooddetail row per item with its
 * title and its market price followed by the yuan sign. Item clicks go through the base class's
 * shared listener.
 */
package com.elvoria.shuju.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.enity.GoodDetailEnity;

public class GoodDetailAdapter extends BaseRecycleAdapter<GoodDetailEnity, GoodDetailAdapter.BaseHolder> {
    @Override
    public void bindData(final BaseHolder holder, GoodDetailEnity enity, int viewType) {
        holder.tv_tittle.setText(enity.getTitle());
        // String concatenation appends the unit, so a market price of 12.5 is shown as "12.5元".
        holder.tv_price.setText(enity.getMarketprice() + "元");
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_* attributes are not applied
        // against the RecyclerView.
        return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gooddetail, null));
    }

    /**
     * Hides the base BaseHolder name inside this class and serves as this adapter's holder type.
     */
    static class BaseHolder extends BaseRecycleAdapter.BaseHolder {
        private TextView tv_tittle;
        private TextView tv_price;

        public BaseHolder(View itemView) {
            super(itemView);
            tv_tittle = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_sale);
        }
    }
}
