// Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerView of the LRecyclerView library (not
// served by any registry): a RecyclerView with pull to refresh and a callback when the list is
// scrolled to its end. Written from the app's callers; its refresh row is built in code.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull to refresh: with the list at its top, dragging down opens the refresh row (position 0 of
 * an LRecyclerViewAdapter); let go once it is fully open and the row stays open, spinning, and
 * LScrollListener.onRefresh() runs; refreshComplete() closes it. setRefreshing(true) does the same
 * from code. setPullRefreshEnabled(false) turns all of this off (the row stays, closed).
 * <p>
 * End of list: whenever the last row comes into view after the list has been scrolled (or the
 * user's drag ends there), LScrollListener.onBottom() runs, on the next turn of the main loop.
 */
public class LRecyclerView extends RecyclerView {

    /**
     * The refresh row opens by half the finger's travel.
     */
    private static final float DRAG_RATE = 2f;

    private boolean pullRefreshEnabled = true;
    private boolean mRefreshing = false;
    private LScrollListener mLScrollListener;
    private RefreshHeader mRefreshHeader;
    private float mLastY = -1;
    private int mScrolledXDistance = 0;
    private int mScrolledYDistance = 0;
    private boolean mBottomPosted = false;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(mRefreshHeader);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled && !mRefreshing) {
            mRefreshHeader.close();
        }
    }

    /**
     * The stand-in draws one spinner whatever the style.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    /**
     * true opens the refresh row and runs onRefresh() of the listener set so far (nothing when
     * pull to refresh is off); false is refreshComplete().
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (pullRefreshEnabled && !mRefreshing) {
                mRefreshing = true;
                mRefreshHeader.setRefreshing();
                if (mLScrollListener != null) {
                    mLScrollListener.onRefresh();
                }
            }
        } else {
            refreshComplete();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void refreshComplete() {
        mRefreshing = false;
        mRefreshHeader.close();
    }

    /**
     * The refresh row (position 0) is laid out, at the top edge, only while the top of the list is
     * in view.
     */
    private boolean isOnTop() {
        if (!(getAdapter() instanceof LRecyclerViewAdapter)) {
            return !canScrollVertically(-1);
        }
        return mRefreshHeader.getParent() == this && mRefreshHeader.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (pullRefreshEnabled && !mRefreshing && isOnTop()
                        && (deltaY > 0 || mRefreshHeader.getVisibleHeight() > 0)) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    // the finger opens the row instead of scrolling the list
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (pullRefreshEnabled && !mRefreshing && mRefreshHeader.getVisibleHeight() > 0) {
                    if (mRefreshHeader.release()) {
                        mRefreshing = true;
                        if (mLScrollListener != null) {
                            mLScrollListener.onRefresh();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrolledXDistance = Math.max(0, mScrolledXDistance + dx);
        mScrolledYDistance = Math.max(0, mScrolledYDistance + dy);
        if (mLScrollListener != null) {
            // up: the content moves up, towards the end of the list
            if (dy > 0) {
                mLScrollListener.onScrollUp();
            } else if (dy < 0) {
                mLScrollListener.onScrollDown();
            }
            mLScrollListener.onScrolled(mScrolledXDistance, mScrolledYDistance);
        }
        if (!isOnTop() && isAtEnd()) {
            postBottom();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && isAtEnd()) {
            postBottom();
        }
    }

    /**
     * The last row is laid out: in view, or (a footer with no height) right at the bottom edge,
     * where it is laid out once the list is scrolled as far as it goes.
     */
    private boolean isAtEnd() {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || layoutManager == null || layoutManager.getChildCount() == 0) {
            return false;
        }
        int last = NO_POSITION;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            last = Math.max(last, getChildLayoutPosition(layoutManager.getChildAt(i)));
        }
        return last != NO_POSITION && last >= adapter.getItemCount() - 1;
    }

    /**
     * onBottom runs outside the layout and scroll passes, so it may change the adapter; calls
     * that come before it has run count once.
     */
    private void postBottom() {
        if (mLScrollListener == null || mRefreshing || mBottomPosted) {
            return;
        }
        mBottomPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                mBottomPosted = false;
                if (mLScrollListener != null && !mRefreshing) {
                    mLScrollListener.onBottom();
                }
            }
        });
    }

    public interface LScrollListener {
        void onRefresh();

        /**
         * The content moved up (towards the end of the list).
         */
        void onScrollUp();

        /**
         * The content moved down (towards the top of the list).
         */
        void onScrollDown();

        void onBottom();

        /**
         * How far the list is scrolled from its top, in pixels.
         */
        void onScrolled(int distanceX, int distanceY);
    }

    /**
     * The refresh row: closed it has no height; pulled it shows how far to pull; refreshing it
     * shows a spinner at its full height.
     */
    static class RefreshHeader extends LinearLayout {
        private static final int STATE_NORMAL = 0;
        private static final int STATE_RELEASE_TO_REFRESH = 1;
        private static final int STATE_REFRESHING = 2;

        private final int mFullHeight;
        private final ProgressBar mProgress;
        private final TextView mText;
        private int mState = -1;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mFullHeight = dp(50);
            mProgress = new ProgressBar(context);
            addView(mProgress, new LayoutParams(dp(20), dp(20)));
            mText = new TextView(context);
            mText.setTextColor(Color.parseColor("#999999"));
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mText.setPadding(dp(8), 0, dp(8), 0);
            addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        private void setState(int state) {
            if (state == mState) {
                return;
            }
            mState = state;
            mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
            if (state == STATE_REFRESHING) {
                mText.setText("正在刷新...");
            } else if (state == STATE_RELEASE_TO_REFRESH) {
                mText.setText("松开立即刷新");
            } else {
                mText.setText("下拉刷新");
            }
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        private void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            setState(getVisibleHeight() >= mFullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
        }

        /**
         * The finger let go: true (and refreshing) when the row was fully open, else it closes.
         */
        boolean release() {
            if (mState == STATE_RELEASE_TO_REFRESH) {
                setRefreshing();
                return true;
            }
            close();
            return false;
        }

        void setRefreshing() {
            setState(STATE_REFRESHING);
            setVisibleHeight(mFullHeight);
        }

        void close() {
            setState(STATE_NORMAL);
            setVisibleHeight(0);
        }
    }
}
