/*
 * Shows a three-column grid of product details for the category id passed in the launching Intent,
 * and opens PayActivity with the tapped product. initView starts a list request tagged 1003. Its
 * success handler sends one detail request tagged 1004 for each listed product. Each detail
 * response is appended to goodDetailEnities and pushed to the adapter, so the grid grows one item
 * per response and follows response order rather than list order.
 */
package com.elvoria.shuju.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvoria.shuju.R;
import com.elvoria.shuju.adapter.BaseRecycleAdapter;
import com.elvoria.shuju.adapter.GoodDetailAdapter;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.enity.GoodDetailEnity;
import com.elvoria.shuju.enity.GoodListEnity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodListDetailActivity extends BaseActivity {
    /**
     * Intent extra key read in initView; its value must parse as an int, since Integer.parseInt
     * throws on a missing or non-numeric extra.
     */
    public static String CATEGORY_ID = "category_id";
    private RecyclerView goodListView;
    private List<GoodListEnity> goodListEnities = new ArrayList<>();
    /**
     * Grows by one per 1004 response; the adapter shows this list and the click handler indexes
     * into it, so the position given to onItemClick maps straight onto it.
     */
    private List<GoodDetailEnity> goodDetailEnities = new ArrayList<>();
    private GoodDetailAdapter goodDetailAdapter;
    private int selected = -1;

    @Override
    protected void clickNavigation() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.goodlistdetail;
    }

    @Override
    protected void initView() {
        goodListView = (RecyclerView) findViewById(R.id.goodListView);
        goodListView.setLayoutManager(new GridLayoutManager(this, 3));
        String category_id = getIntent().getStringExtra(CATEGORY_ID);
        Api.getInstance().getGoodList(getApplicationContext(), 1003, Integer.parseInt(category_id), callback2);

        goodDetailAdapter = new GoodDetailAdapter();
        goodListView.setAdapter(goodDetailAdapter);
    }

    @Override
    protected void setListener() {

        goodDetailAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(GoodListDetailActivity.this, PayActivity.class);
                // The tapped detail is passed whole as an extra under the key googbean.
                intent.putExtra("googbean", goodDetailEnities.get(pos));
                startActivity(intent);
            }
        });
    }

    /**
     * One callback serves both request kinds, so requestId decides which branch parses the
     * response: 1003 expects a data array, 1004 a data object.
     */
    private BaseCallBack2 callback2 = new BaseCallBack2() {
        @Override
        public void onStart(int requestId) {

        }

        @Override
        public void onSucceed(int requestId, JSONObject obj) {
            if (requestId == 1003) {
                try {
                    JSONArray jsonArray = obj.getJSONArray("data");
                    List<GoodListEnity> enities = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<GoodListEnity>>() {
                    }.getType());
                    // A list of three products fires three separate detail requests, all answered
                    // through this same callback.
                    for (GoodListEnity enity : enities) {
                        //获取产品详情
                        Api.getInstance().getGoodDetail(getApplicationContext(), 1004, Integer.parseInt(enity.getId()), callback2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestId == 1004) {
                try {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    GoodDetailEnity goodDetailEnity = new Gson().fromJson(jsonObject.toString(), GoodDetailEnity.class);
                    goodDetailEnities.add(goodDetailEnity);
                    // resetList gets the whole accumulated list each time, so after the third
                    // response all three items are shown.
                    goodDetailAdapter.resetList(goodDetailEnities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailed(int requestId, JSONObject obj) {

        }

        @Override
        public void onFinish(int requestId) {

        }
    };
}
