// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator of
// the MagicIndicator library (not served by any registry): the mark under the current title of a
// CommonNavigator. Written from the app's caller (HomeFragment); an indicator is also a View.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where each title is (titleBounds) and where its text is (contentBounds), in the indicator's
     * coordinates; given again after every layout of the titles.
     */
    void onTitleBounds(List<Rect> titleBounds, List<Rect> contentBounds);
}
