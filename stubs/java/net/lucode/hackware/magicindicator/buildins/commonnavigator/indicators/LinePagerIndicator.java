// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
// of the MagicIndicator library (not served by any registry): a line under the current title that
// slides with the pager. Written from the app's caller (HomeFragment).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * The line is as wide as the title.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The line is as wide as the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mMode = MODE_MATCH_EDGE;
    private final List<Integer> mColors = new ArrayList<Integer>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private List<Rect> mTitleBounds = new ArrayList<Rect>();
    private List<Rect> mContentBounds = new ArrayList<Rect>();
    private int mPosition = 0;
    private float mOffset = 0f;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Colours as "#rrggbb" strings: page i's line takes colour i (going round the list); between
     * two pages the colour blends.
     */
    public void setColorList(List<String> colors) {
        mColors.clear();
        for (String c : colors) {
            mColors.add(Color.parseColor(c));
        }
        invalidate();
    }

    private int colorOf(int position) {
        if (mColors.isEmpty()) {
            return Color.RED;
        }
        return mColors.get(position % mColors.size());
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void onTitleBounds(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds = titleBounds;
        mContentBounds = contentBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The line's left and right edges for the current position and offset, or null before the
     * titles are laid out.
     */
    public float[] getLineBounds() {
        List<Rect> bounds = mMode == MODE_WRAP_CONTENT ? mContentBounds : mTitleBounds;
        if (bounds.isEmpty()) {
            return null;
        }
        int index = Math.max(0, Math.min(mPosition, bounds.size() - 1));
        Rect current = bounds.get(index);
        Rect next = bounds.get(Math.min(index + 1, bounds.size() - 1));
        float left = current.left + (next.left - current.left) * mOffset;
        float right = current.right + (next.right - current.right) * mOffset;
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] line = getLineBounds();
        if (line == null) {
            return;
        }
        mPaint.setColor(blend(colorOf(mPosition), colorOf(mPosition + 1), mOffset));
        canvas.drawRect(line[0], getHeight() - mLineHeight, line[1], getHeight(), mPaint);
    }
}
