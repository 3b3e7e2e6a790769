/*
 * Feeds a ListView-style widget with HistoryOrder rows, each split into a full-width left part
 * holding the order details and a right part of fixed width that acts as a button. getView
 * inflates and scales a row only when no recycled view is passed in, and caches that row's child
 * views in a ViewHolder stored as its tag. On every call it then sets both parts' widths and fills
 * in the texts. A tap on the right part reports the view and position to the listener given to the
 * constructor. The order list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.elvoria.shuju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.enity.HistoryOrder;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
    private List<HistoryOrder> mOrderList;
    private Context mContext = null;
    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;

    public SwipeAdapter(Context ctx, List<HistoryOrder> orderList, int rightWidth, IOnItemRightClickListener listener) {
        mContext = ctx;
        mRightWidth = rightWidth;
        mListener = listener;
        // Stored without copying; getCount, getItem and getView all read this same list.
        mOrderList = orderList;
    }

    @Override
    public int getCount() {
        return mOrderList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with items whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int thisPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Scaling happens only here, once for each newly inflated row; recycled rows reuse the
        // cached holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_order_item, parent, false);
            ScaleUtils.scaleViewAndChildren(convertView, ScreenUtils.getRealScale(mContext), 0);
            holder = new ViewHolder();
            holder.item_left = convertView.findViewById(R.id.item_left);
            holder.item_right = convertView.findViewById(R.id.item_right);
            holder.orderName = (TextView) convertView.findViewById(R.id.order_name);
            holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
            holder.orderPayType = (TextView) convertView.findViewById(R.id.order_payType);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置Item左边的信息
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Both widths are set on every call, so a recycled row also gets mRightWidth for its right
        // part.
        holder.item_left.setLayoutParams(lp);
        // 设置Item右边的按钮
        lp = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp);

        //设置订单信息
        HistoryOrder order = mOrderList.get(thisPosition);
        holder.orderName.setText(order.getTitle());
        holder.orderPrice.setText(order.getPrice());
        // Any pay type name containing 支付宝 is collapsed to the single label 支付宝支付; every other
        // name is shown as given.
        if (order.getPaytypename().contains("支付宝")) {
            holder.orderPayType.setText("支付宝支付");
        } else {
            holder.orderPayType.setText(order.getPaytypename());
        }

        // Long.decode accepts decimal as well as 0x, # and leading-zero forms, so "1500" gives
        // 1500 but "010" gives 8; a non-numeric string throws NumberFormatException. The number is
        // then formatted by Helper.formatTime with the pattern yyyy-MM-dd.
        holder.orderTime.setText(Helper.formatTime(Long.decode(order.getCreatetime()), "yyyy-MM-dd"));

        // A new listener on each call captures thisPosition, so a recycled right part reports the
        // row it currently shows.
        holder.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // 参数1为Item右边Button的响应事件，参数2为Item的下标
                    mListener.onRightClick(v, thisPosition);
                }
            }
        });
        return convertView;
    }


    /**
     * Stored as the row's tag so later getView calls skip the findViewById lookups.
     */
    private class ViewHolder {
        View item_left;
        View item_right;
        TextView orderName;
        TextView orderPrice;
        TextView orderPayType;
        TextView orderTime;
    }


    /**
     * Item右侧按钮点击接口
     */
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }
}
