/*
 * Drives the order history screen against a local TestServer that holds 100 orders. It waits for
 * the first load, swipes the top row open and deletes it, then scrolls to the bottom twice: once
 * to load a second page and once to reach the end. It then pulls to refresh and finally points the
 * API at a port with no server. That last step checks that a failed load more steps its page back
 * and a failed refresh stops the spinner with an empty list. Each step waits on list counts,
 * spinner state or toasts because loading runs off the main thread.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.elvoria.shuju.activity.HistoryOrderActivity;
import com.elvoria.shuju.view.SwipeListView;
import com.elvoria.shuju.view.SwipeRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The order history's pages, refresh, load more and swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Sends one synthetic touch of the given action at (x, y) straight to the view, then returns
     * the event to its pool. Down, move and up must be sent in that order for the list to read
     * them as one swipe.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pagesRefreshLoadMoreAndSwipeDelete() throws Exception {
        StringBuilder orders = new StringBuilder();
        // Builds 100 orders with ids 1 to 100 and titles T1 to T100. Only order 50 gets status 5
        // and every other order gets status 1.
        for (int i = 1; i <= 100; i++) {
            orders.append(i > 1 ? "," : "").append("{'id':'").append(i).append("','email':'a@b.c','title':'T").append(i)
                    .append("','price':'9','paytypename':'支付宝','createtime':'1496275200','status':'")
                    .append(i == 50 ? 5 : 1).append("'}");
        }
        server.start("{'users':[{'email':'a@b.c','password':'pw','port':'1'}],'orders':[" + orders + "]}");
        GoodsPayTest.login();
        HistoryOrderActivity page = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
        SwipeRefreshView refresh = page.findViewById(R.id.swipreRefreshView);
        SwipeListView list = page.findViewById(R.id.orderListView);
        // The first page is in when the list holds 98 rows, has laid out at least one child and
        // the spinner has stopped. The highest-numbered order, T100, comes first.
        TestServer.await(() -> list.getCount() == 98 && list.getChildCount() > 0 && !refresh.isRefreshing());
        assertEquals("T100", GoodsPayTest.text(list.getChildAt(0), R.id.order_name));

        View row = list.getChildAt(0);
        View right = row.findViewById(R.id.item_right);
        // A swipe from x=200 to x=20 across the middle of the top row must scroll that row left by
        // exactly the width of its hidden right-hand view.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 200, y);
        touch(list, MotionEvent.ACTION_MOVE, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        assertEquals(right.getWidth(), row.getScrollX());
        // Clicking the revealed view deletes that order, so the count drops from 98 to 97 and T99
        // moves to the top.
        right.performClick();
        TestServer.await(() -> list.getCount() == 97 && "T99".equals(GoodsPayTest.text(list.getChildAt(0), R.id.order_name)));

        // Selecting the last row, index 96 of 97, triggers a load more. The 500 ms of looper time
        // lets the scroll handling run before the wait starts. The second page brings T1 in as the
        // 98th row.
        list.setSelection(96);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestServer.await(() -> list.getCount() == 98);
        assertEquals("T1", GoodsPayTest.text(list.getAdapter().getView(97, null, list), R.id.order_name));
        // Reaching the new last row asks for another page, which brings nothing: the no-more toast
        // shows and mCurrentPage stays at 2.
        list.setSelection(97);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestServer.await(() -> "无更多订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, (int) ReflectionHelpers.getField(page, "mCurrentPage"));

        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // the pull's end (SwipeRefreshLayout's animation, not run here) calls the page's listener
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The refresh reloads from the first page and drops the second page's row, giving 97 rows
        // again with T99 on top.
        TestServer.await(() -> list.getCount() == 97 && !refresh.isRefreshing());
        assertEquals("T99", GoodsPayTest.text(list.getChildAt(0), R.id.order_name));

        // no answer from the server: a load more ends with its page stepped back, a refresh with its
        // spinner stopped and the cleared list shown (the rows left on screen are not read again)
        System.setProperty("api.url", "http://127.0.0.1:1/");
        // Load more from the end now fails. Once the view's mLoading flag is false, mCurrentPage
        // must be back at 1, where the refresh left it.
        list.setSelection(96);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestServer.await(() -> !(boolean) ReflectionHelpers.getField(refresh, "mLoading"));
        assertEquals(1, (int) ReflectionHelpers.getField(page, "mCurrentPage"));
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        list.scrollListBy(list.getHeight());
        TestServer.await(() -> !refresh.isRefreshing());
        assertEquals(0, list.getCount());
    }
}
