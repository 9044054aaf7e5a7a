package com.lantavel.tytrip.app;

/**
 * Fragment使用的页面视图
 */
public abstract class BaseBodyPage extends ViewDelegate {

}
