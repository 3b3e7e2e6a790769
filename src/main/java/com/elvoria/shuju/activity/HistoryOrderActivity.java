/*
 * Lists the user's past orders page by page in a swipe list with pull-to-refresh and load-more,
 * and deletes an order when its right-side swipe button is tapped. refreshData and loadMore both
 * send request 1013 with mCurrentPage. mCallBack2 appends the returned orders to mOrderList, minus
 * those with status 5, and rolls the page back when no more arrive or a load-more fails.
 * mSwipeRefreshView.isRefreshing() decides whether the spinner or the load-more footer is stopped,
 * so the refresh flag in effect when a request is sent steers how its response is handled.
 */
package com.elvoria.shuju.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.shuju.R;
import com.elvoria.shuju.adapter.SwipeAdapter;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.enity.HistoryOrder;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.view.SwipeListView;
import com.elvoria.shuju.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史订单
 */

public class HistoryOrderActivity extends BaseActivity {

    private SwipeRefreshView mSwipeRefreshView;
    private SwipeListView orderListView;
    private SwipeAdapter mSwipeAdapter;
    private List<HistoryOrder> mOrderList = new ArrayList<HistoryOrder>();
    /**
     * Page last requested; reset to 1 by a refresh, raised before each load-more and lowered again
     * when that page turns out empty or fails.
     */
    private int mCurrentPage = 1;

    @Override
    protected void clickNavigation() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_order;
    }

    @Override
    protected void initView() {
        title_tv.setText(getString(R.string.order_history));
        mSwipeRefreshView = (SwipeRefreshView) findViewById(R.id.swipreRefreshView);
        orderListView = (SwipeListView) findViewById(R.id.orderListView);
        // The same 150 value goes to the adapter in setListener, so the hidden right view and the
        // swipe width match.
        orderListView.setRightViewWidth(Helper.getdpbypx(150, this));
    }

    @Override
    protected void setListener() {

        // Set before the first refreshData so its response takes the isRefreshing branch and stops
        // the spinner instead of the load footer.
        mSwipeRefreshView.setRefreshing(true);
        mSwipeAdapter = new SwipeAdapter(this, mOrderList, Helper.getdpbypx(150, this), new SwipeAdapter.IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, int position) {
                // The row is removed locally right away; the delete response (1014) falls to the
                // default case of onSucceed.
                orderListView.hideRight();
                deleteOrder(mOrderList.get(position).getId());
                mOrderList.remove(position);
                mSwipeAdapter.notifyDataSetChanged();

            }

        });
        orderListView.setAdapter(mSwipeAdapter);
        refreshData();

        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both listeners wait 500 ms on a Handler created on the main thread before
                // sending the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 500);
            }
        });

        mSwipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 500);
            }
        });
    }


    private void deleteOrder(String orderId) {
        Api.getInstance().deleteOrder(getApplicationContext(), 1014, orderId, mCallBack2);
    }

    private void refreshData() {
        // Clearing before the request keeps page-1 results from being appended after stale rows.
        if (mOrderList.size() > 0) {
            mOrderList.clear();
            mSwipeAdapter.notifyDataSetChanged();
        }
        mCurrentPage = 1;
        Api.getInstance().getMyOrder(getApplicationContext(), 1013, 99, mCurrentPage, mCallBack2);
    }

    private void loadMore() {
        mCurrentPage++;
        Api.getInstance().getMyOrder(getApplicationContext(), 1013, 99, mCurrentPage, mCallBack2);
    }

    BaseCallBack2 mCallBack2 = new BaseCallBack2() {
        @Override
        public void onStart(int requestId) {

        }

        @Override
        public void onSucceed(int requestId, JSONObject obj) {

            switch (requestId) {
                case 1013://订单列表
                    String error = obj.optString("error");
                    if (error.equals("1")) {
                        JSONArray listArray = obj.optJSONObject("data").optJSONArray("list");
                        List<HistoryOrder> list = new Gson().fromJson(listArray.toString(), new TypeToken<List<HistoryOrder>>() {
                        }.getType());

                        if (list != null && list.size() != 0) {
                            List<HistoryOrder> shownOrders = new ArrayList<HistoryOrder>();
                            for (HistoryOrder historyOrder : list) {
                                // Orders whose status is "5" are dropped; a page of 10 with 2 such
                                // orders adds 8 rows.
                                if(!historyOrder.getStatus().equals("5")){
                                    shownOrders.add(historyOrder);
                                }
                            }
                            mOrderList.addAll(shownOrders);
                            mSwipeAdapter.notifyDataSetChanged();
                        }
                    } else if (error.equals("2")) {
                        // For example, a load-more for page 3 that returns error 2 puts
                        // mCurrentPage back to 2, so the next pull asks for page 3 again.
                        mCurrentPage--;
                        Helper.showToast(getApplicationContext(), "无更多订单");
                    }
                    if (mSwipeRefreshView.isRefreshing()) {
                        mSwipeRefreshView.setRefreshing(false);
                    } else {
                        mSwipeRefreshView.setLoading(false);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestId, JSONObject obj) {
            // On a failed refresh the page stays 1; only a failed load-more rolls mCurrentPage
            // back.
            if (requestId == 1013) {
                if (mSwipeRefreshView.isRefreshing()) {
                    mSwipeRefreshView.setRefreshing(false);
                } else {
                    mCurrentPage--;
                    mSwipeRefreshView.setLoading(false);
                }
            }
        }

        @Override
        public void onFinish(int requestId) {
        }
    };


}
