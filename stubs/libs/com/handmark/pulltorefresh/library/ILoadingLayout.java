package com.handmark.pulltorefresh.library;

/**
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), written from the
 * app's calls: the labels of a pull-to-refresh header or footer.
 */
public interface ILoadingLayout {

    /** Text shown while the user pulls, before the refresh distance is reached. */
    void setPullLabel(CharSequence label);

    /** Text shown while the refresh runs. */
    void setRefreshingLabel(CharSequence label);

    /** Text shown once the pull is far enough to refresh on release. */
    void setReleaseLabel(CharSequence label);
}
