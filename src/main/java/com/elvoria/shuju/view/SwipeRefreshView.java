package com.elvoria.shuju.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout that also asks for more data when its ListView is scrolled to its last
 * item: OnLoadListener.onLoad() is called once, then not again until setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    mListView = (ListView) child;
                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (scrollState != SCROLL_STATE_IDLE) {
                                checkLoad(true);
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            checkLoad(false);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Loads when the last item is visible and the list has been scrolled: by the user
     * (userScroll) or away from its first item. A list whose items all fit is not loaded on its
     * own, only when the user drags it.
     */
    private void checkLoad(boolean userScroll) {
        if (mListView == null || mListView.getAdapter() == null) {
            return;
        }
        int count = mListView.getAdapter().getCount();
        boolean atEnd = count > 0 && mListView.getLastVisiblePosition() == count - 1;
        boolean scrolled = userScroll || mListView.getFirstVisiblePosition() > 0;
        if (atEnd && scrolled && !mLoading && !isRefreshing() && mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }
}
