package com.elvoria.shuju.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows hide a right part of setRightViewWidth pixels past the right edge:
 * swiping a row left scrolls the row to show it, swiping right or hideRight() hides it again.
 * Vertical scrolls and taps go to the ListView as usual.
 */
public class SwipeListView extends ListView {
    private int mRightViewWidth;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    /** The row under the finger at ACTION_DOWN. */
    private View mTouchView;
    /** The row whose right part is shown. */
    private View mShownView;
    /** Whether the current gesture has been told apart as horizontal or vertical. */
    private boolean mDecided;
    /** Whether the current gesture is a horizontal swipe of mTouchView. */
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRightViewWidth(int px) {
        mRightViewWidth = px;
    }

    /**
     * Hides the right part of the row showing it, if any.
     */
    public void hideRight() {
        if (mShownView != null) {
            mShownView.scrollTo(0, 0);
            mShownView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ViewGroup always offers ACTION_DOWN here first, so the gesture starts here.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDecided = false;
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mShownView != null && mShownView != mTouchView) {
                    hideRight();
                }
                mDownScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipe(ev)) {
                    // Takes the gesture from the row's child; the rest comes to onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && checkSwipe(ev)) {
                    // Ends the ListView's own press/long-press tracking of this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    int x = mDownScrollX - (int) (ev.getX() - mDownX);
                    mTouchView.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (ev.getX() - mDownX < 0) {
                        mTouchView.scrollTo(mRightViewWidth, 0);
                        mShownView = mTouchView;
                    } else {
                        mTouchView.scrollTo(0, 0);
                        if (mShownView == mTouchView) {
                            mShownView = null;
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides, once the finger has moved past the touch slop, whether the gesture is a
     * horizontal swipe of a row; returns true while it is one.
     */
    private boolean checkSwipe(MotionEvent ev) {
        if (!mDecided) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop && dx > dy) {
                mDecided = true;
                mSwiping = mTouchView != null && mRightViewWidth > 0;
            } else if (dy > mTouchSlop) {
                mDecided = true;
                hideRight();
            }
        }
        return mSwiping;
    }
}
