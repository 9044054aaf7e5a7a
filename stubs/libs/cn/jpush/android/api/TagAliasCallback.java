package cn.jpush.android.api;

/**
 * Stand-in for the JPush SDK (cn.jpush.android.api), written from the app's calls: the callback
 * type of {@link JPushInterface#setAlias}. The app passes none, so it declares nothing.
 */
public interface TagAliasCallback {
}
