/*
 * Base page view that inflates one layout, keeps its root, and offers view lookups and listener
 * wiring by id. init caches the host activity and the contexts, then inflates getLayoutId()
 * against the given container without attaching it. Every other helper reads rootView, so init
 * must run before any of them.
 */
package com.lantavel.tytrip.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.ToastUtils;

/**
 * 把页面布局封装成一个视图对象，宿主通过getView()取得根视图并显示。
 * init方法须在setContentView之前调用。
 */
public abstract class ViewDelegate implements BodyView {

    public FragmentActivity host;
    public Context appContext;
    public Context activityContext;
    protected SAApplication app;
    protected View rootView;// 视图根布局
    protected AppLogger logger = new AppLogger(this.getClass());

    @Override
    public void init(FragmentActivity host,ViewGroup container) {
        this.host = host;
        this.activityContext = host;
        this.appContext = host.getApplicationContext();
        this.app = (SAApplication)host.getApplication();
        LayoutInflater inflater = LayoutInflater.from(appContext);
        int layoutId = getLayoutId();
        // With attachToRoot false, the container only supplies layout params and the caller adds
        // the root. A null container, as the activity passes, gives a root with no parent params.
        rootView = inflater.inflate(layoutId,container,false);
    }

    @Override
    public View getView() {
        return rootView;
    }

    abstract public int getLayoutId();

    /**
     * This is an unchecked cast to whatever type the caller expects. A wrong type fails with
     * ClassCastException at the call site, and an unknown id returns null.
     */
    protected <T extends View> T findView(int id) {
        return (T)rootView.findViewById(id);
    }

    /**
     * Empty by default. BaseActivity.onDestroy calls it before it drops the page.
     */
    @Override
    public void onDestroyView(){

    }

    public void setClickListeners(View.OnClickListener c,int... ids){
        for (int r : ids) {
            // Each id must exist in the root; otherwise findViewById returns null and this line
            // throws.
            rootView.findViewById(r).setOnClickListener(c);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener,int id){
        ((AdapterView<?>)findView(id)).setOnItemClickListener(listener);
    }

    public void setItemLongClickListener(AdapterView.OnItemLongClickListener l,int id){
        ((AdapterView<?>)findView(id)).setOnItemLongClickListener(l);
    }

    public void setCheckedListener(RadioGroup.OnCheckedChangeListener listener,int id){
        ((RadioGroup)findView(id)).setOnCheckedChangeListener(listener);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener,int id){
        ((CompoundButton)findView(id)).setOnCheckedChangeListener(listener);
    }

    public void setTouchListener(View.OnTouchListener l,int id) {
        findView(id).setOnTouchListener(l);
    }

    public void showToast(CharSequence message) {
        // Toasts here use the activity context, while the activity and fragment bases use the
        // application context.
        ToastUtils.showShortToast(activityContext, message);
    }

    public void showToastRes(int resId) {
        String cs = ResourceUtil.getString(appContext.getResources(), resId);
        showToast(cs);
    }

}
