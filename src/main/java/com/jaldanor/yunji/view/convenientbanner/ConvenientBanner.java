package com.jaldanor.yunji.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.view.convenientbanner.holder.CBViewHolderCreator;
import com.jaldanor.yunji.view.convenientbanner.holder.Holder;
import com.jaldanor.yunji.view.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages in a ViewPager with a row of indicator dots over its bottom edge. Pages are made
 * by the holders of a CBViewHolderCreator, one per data item. With looping on, the pager holds
 * LOOP_TIMES rounds of the data and starts in the middle, so it can be swiped either way; with
 * auto turning on, it moves to the next page at each interval and pauses while it is touched.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /**
     * Rounds of the data the pager holds while looping.
     */
    private static final int LOOP_TIMES = 300;
    /**
     * Gap between the dots and the bottom edge, in dp.
     */
    private static final int POINT_BOTTOM_MARGIN = 10;

    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> holderCreator;
    private ViewPager viewPager;
    private BannerAdapter adapter;
    private LinearLayout pointLayout;
    private List<ImageView> points = new ArrayList<>();
    /**
     * Unselected and selected dot images; null until setPageIndicator2.
     */
    private int[] pageIndicatorId;
    private int pointMargin;
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = false;
    /**
     * Whether auto turning is wanted; a touch or detaching only pauses it.
     */
    private boolean turning = false;
    private long autoTurningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter.getCount() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
                postDelayed(turnTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePoints();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = PhoneUtil.dip2px(context, POINT_BOTTOM_MARGIN);
        addView(pointLayout, lp);
    }

    /**
     * Shows one page per item, made by the creator's holders, starting at the first item.
     */
    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(firstItem(), false);
        buildPoints();
        return this;
    }

    /**
     * One dot per page: pageIndicatorId[0] for the others, pageIndicatorId[1] for the current one,
     * margin dp on each side of a dot.
     */
    public ConvenientBanner setPageIndicator2(int[] pageIndicatorId, int margin) {
        this.pageIndicatorId = pageIndicatorId;
        this.pointMargin = margin;
        buildPoints();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) pointLayout.getLayoutParams();
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        pointLayout.setLayoutParams(lp);
        return this;
    }

    /**
     * The listener gets the position of the tapped page's item in the list given to setPages.
     */
    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void setPointViewVisible(boolean visible) {
        pointLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches looping and goes back to the first item.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(firstItem(), false);
        updatePoints();
    }

    /**
     * Turns to the next page every autoTurningTime ms. Calling it again restarts the interval.
     */
    public void startTurning(long autoTurningTime) {
        removeCallbacks(turnTask);
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turnTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (turning) {
                removeCallbacks(turnTask);
                postDelayed(turnTask, autoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    /**
     * While looping, the first page of the middle round; otherwise 0.
     */
    private int firstItem() {
        return canLoop ? datas.size() * (LOOP_TIMES / 2) : 0;
    }

    private int realPosition(int position) {
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private void buildPoints() {
        pointLayout.removeAllViews();
        points.clear();
        if (pageIndicatorId == null) {
            return;
        }
        int margin = PhoneUtil.dip2px(getContext(), pointMargin);
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            pointLayout.addView(point, lp);
            points.add(point);
        }
        updatePoints();
    }

    private void updatePoints() {
        if (pageIndicatorId == null) {
            return;
        }
        int current = realPosition(viewPager.getCurrentItem());
        for (int i = 0; i < points.size(); i++) {
            points.get(i).setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return canLoop ? datas.size() * LOOP_TIMES : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every page is rebuilt when the data or the looping changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = realPosition(position);
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
