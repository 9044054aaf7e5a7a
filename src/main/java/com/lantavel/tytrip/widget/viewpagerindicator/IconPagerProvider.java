package com.lantavel.tytrip.widget.viewpagerindicator;

/**
 * Pager adapter side of {@link IconPageIndicator}: one icon per page.
 */
public interface IconPagerProvider {

    /** Drawable resource of the icon of this page (a selector can use state_selected). */
    int getIconResId(int index);

    int getCount();
}
