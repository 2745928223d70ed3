// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator of the
// MagicIndicator library (not served by any registry): a horizontal, scrollable row of page titles
// with an indicator under the current one, following the ViewPager's page events. Written from the
// app's caller (HomeFragment).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles come from the adapter when it is set; page 0 starts selected. A title's click is the
 * caller's (it sets the pager's page, whose events come back here through MagicIndicator).
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView mScrollView;
    private final FrameLayout mStrip;
    private final LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private final List<IPagerTitleView> mTitles = new ArrayList<IPagerTitleView>();
    private int mCurrentIndex = 0;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStrip = new FrameLayout(context);
        mScrollView.addView(mStrip, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mStrip.addView(mTitleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        build();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    private void build() {
        mTitleContainer.removeAllViews();
        if (mIndicator != null) {
            mStrip.removeView((View) mIndicator);
            mIndicator = null;
        }
        mTitles.clear();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator != null) {
            // drawn over the titles; it takes no touches, so the titles get their clicks
            mStrip.addView((View) mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, count - 1));
        if (count > 0) {
            onPageSelected(mCurrentIndex);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * The title of page index.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        // An index outside 0 to count-1 throws IndexOutOfBoundsException from List.get in this
        // stub, unlike MagicIndicator's CommonNavigator, which reads the title container's child
        // at that index and so gives null.
        return mTitles.get(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIndicator != null) {
            List<Rect> titleBounds = new ArrayList<Rect>();
            List<Rect> contentBounds = new ArrayList<Rect>();
            for (int i = 0; i < mTitles.size(); i++) {
                View v = (View) mTitles.get(i);
                titleBounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
                contentBounds.add(new Rect(v.getLeft() + mTitles.get(i).getContentLeft(), v.getTop(),
                        v.getLeft() + mTitles.get(i).getContentRight(), v.getBottom()));
            }
            mIndicator.onTitleBounds(titleBounds, contentBounds);
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(mCurrentIndex, 0f);
        }
    }

    /**
     * Scrolls the row so that the point between title index and the next one (by offset) is in
     * the middle, as far as the row can scroll.
     */
    private void scrollToTitle(int index, float offset) {
        if (index < 0 || index >= mTitles.size() || mScrollView.getWidth() == 0) {
            return;
        }
        View current = (View) mTitles.get(index);
        float center = (current.getLeft() + current.getRight()) / 2f;
        if (offset > 0 && index + 1 < mTitles.size()) {
            View next = (View) mTitles.get(index + 1);
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            center += (nextCenter - center) * offset;
        }
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int total = mTitles.size();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                mTitles.get(i).onLeave(i, total, positionOffset);
            } else if (i == position + 1) {
                mTitles.get(i).onEnter(i, total, positionOffset);
            } else {
                mTitles.get(i).onLeave(i, total, 1f);
            }
        }
        scrollToTitle(position, positionOffset);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        int total = mTitles.size();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                mTitles.get(i).onSelected(i, total);
            } else {
                mTitles.get(i).onDeselected(i, total);
            }
            ((View) mTitles.get(i)).setSelected(i == position);
        }
        scrollToTitle(position, 0f);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
