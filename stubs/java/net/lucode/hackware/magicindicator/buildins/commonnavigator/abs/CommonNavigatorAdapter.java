// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
// of the MagicIndicator library (not served by any registry): gives a CommonNavigator its titles
// and its indicator. Written from the app's caller (HomeFragment).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /**
     * The title of page index; it must be a View. The caller sets its click (select the page).
     */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * The indicator (a View), or null for none.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
