// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView of
// the MagicIndicator library (not served by any registry): one page title of a CommonNavigator.
// Written from the app's caller (HomeFragment); a title is also a View.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /**
     * This title's page became the current page.
     */
    void onSelected(int index, int totalCount);

    /**
     * Another page became the current page.
     */
    void onDeselected(int index, int totalCount);

    /**
     * While the pager moves away from this title's page: 0 still on it, 1 gone.
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * While the pager moves onto this title's page: 0 not yet, 1 on it.
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * Left edge of what the title shows (its text), from the title view's own left edge.
     */
    int getContentLeft();

    /**
     * Right edge of what the title shows (its text), from the title view's own left edge.
     */
    int getContentRight();
}
