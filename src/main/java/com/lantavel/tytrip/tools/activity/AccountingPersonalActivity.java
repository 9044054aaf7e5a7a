/*
 * Personal bookkeeping entry screen. onInitPage fills the category grid, reads the account book
 * stored for the current user and, when started through startWithDetail, prefills the page from
 * the passed Trip. Saving is driven by a broadcast: CoinInfoReceiver builds a parameter map from
 * the passed record or the stored book value plus the user id, lets the page turn it into JSON,
 * and posts it with code 59. onResultChanged then shows a toast, broadcasts refreshes for the
 * account-book list and the billing detail, and finishes. Tapping a category or the income row
 * snapshots its icon, and AccountingViewAnimator animates that copy, with a listener acting on the
 * choice when the animation ends.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.provider.ServiceTypeProvider;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 个人记账界面
 *
 */
public class AccountingPersonalActivity extends BaseActivity<com.lantavel.tytrip.tools.screens.AccountingPersonalActivity> implements AdapterView.OnItemClickListener {

    /**
     * Extra key used by startWithDetail, onInitPage, onResultChanged and the receiver; a non-null
     * value under it puts the screen in edit mode rather than add mode.
     */
    private static final String ACCOUNT_ITEM_DETAIL_KEY = "AccountItemDetail";

    /**
     * Created and registered in onInitPage; onBeforeDestroy unregisters it.
     */
    private AccountingPersonalActivity.CoinInfoReceiver receiver;

    private String userId;

    /**
     * Request code for launching the currency picker; onActivityResult accepts a result only when
     * it arrives with this code.
     */
    private final int REQUEST_CODE_CURRENCY = 504;

    /**
     * Field string of the account book stored for userId; it is sent as cid only when no record
     * was passed in.
     */
    private String cid;

    @Override
    protected Class<com.lantavel.tytrip.tools.screens.AccountingPersonalActivity> getPageClass() {
        return com.lantavel.tytrip.tools.screens.AccountingPersonalActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        List<ExpenseCategory> types = ServiceTypeProvider.getServiceTypes();
        page.getClassifyAdapter().setItems(types);

        // The user name is both the userId request parameter and the key for loading the stored
        // account book.
        userId = app.getUserInfo().getName();

        cid = StreamHandler.loadAccountBook(appContext, userId).buildFieldString();

        // A record in the intent means an existing entry is being edited, so the page is filled
        // from it before any input.
        Trip detail = (Trip) getIntent().getSerializableExtra(ACCOUNT_ITEM_DETAIL_KEY);
        if (detail != null) {
            page.fillRecord(detail);
        }

        page.setClickListeners(this, R.id.tv_accounting_calendar, R.id.ll_addamount_income, R.id.civ_accounting_remarks, R.id.tv_accounting_currency);

        page.setItemClickListener(this, R.id.gv_accounting_classify);

        receiver = new AccountingPersonalActivity.CoinInfoReceiver();
        // The receiver reacts only to the accounting query action, and that action is what
        // triggers submission.
        IntentFilter filter = new IntentFilter(getText(R.string.action_accounting_query).toString());
        registerReceiver(receiver, filter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountingPersonalActivity.class));
    }

    public static void startWithDetail(Context context, Trip detail) {
        Intent intent = new Intent(context, AccountingPersonalActivity.class);
        intent.putExtra(ACCOUNT_ITEM_DETAIL_KEY, detail);
        context.startActivity(intent);
    }

    /**
     * The snapshot and the window location are taken now, while the source view is laid out, and
     * the animation runs 50 ms later on this thread's looper.
     */
    private void captureAndFly(View source, Animator.AnimatorListener animatorListener) {
        ImageView snapshot = snapshotView(source);
        int[] location = Utils.getLocationInWindow(source);
        new Handler().postDelayed(new AccountingViewAnimator(this, snapshot, location, animatorListener), 50);
    }

    private ImageView snapshotView(View source) {
        // Destroying the old cache first makes getDrawingCache capture the view's current look;
        // the bitmap is copied before the cache is disabled, because disabling it discards the
        // cached bitmap.
        source.destroyDrawingCache();
        source.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(source.getDrawingCache());
        source.setDrawingCacheEnabled(false);
        ImageView flyView = new ImageView(this);
        flyView.setImageBitmap(bitmap);
        return flyView;
    }

    /**
     * Attaches the snapshot to the decor view at the source's window position, then plays
     * translation and scale together with an overshoot; each scale end value comes from
     * Utils.divideDouble of the page's icon width and the measured width or height.
     */
    void flyToTarget(final View icon, int[] location, final int[] target, Animator.AnimatorListener animatorListener) {

        ViewGroup parent = (ViewGroup) getWindow().getDecorView();

        icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(icon);
        icon.setLeft(location[0]);
        icon.setTop(location[1]);

        int[] size = Utils.measureView(icon);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(icon, "translationX", icon.getLeft(), target[0]);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(icon, "translationY", icon.getTop(), target[1]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, "scaleX", 1.0f, (float) Utils.divideDouble(page.getIconWidth(), size[0], 3));
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(icon, "scaleY", 1.0f, (float) Utils.divideDouble(page.getIconWidth(), size[1], 3));
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(translationX, translationY, scaleX, scaleY);
        set.addListener(animatorListener);
        // The caller's listener is added before the one that receives the decor view and the
        // snapshot.
        set.addListener(new RemoveViewOnAnimationEnd(this, parent, icon));
        set.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_CURRENCY is this screen's request code and RESULT_CODE is the result code
        // the currency picker returns; any other pair is ignored, as is a null intent.
        if (requestCode == REQUEST_CODE_CURRENCY && resultCode == CurrencyListActivity.RESULT_CODE) {

            if (data != null) {
                VisaApplication currencyBean = (VisaApplication) data.getSerializableExtra(CurrencyListActivity.CHOOSE_BEAN_EXTRA);
                page.setCurrency(currencyBean);
            }

        }

    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // The null check and the reset below keep a second teardown call from unregistering twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // The dialog is shown on every loading callback and dismissed in onRequestDone.
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int code, int statusCode, String result, Bundle extras) {
        // 59 is the code used by the receiver's post; on 200 the toast depends on whether a record
        // was passed in, meaning an edit rather than an add.
        if (59 == code) {
            if (200 == statusCode) {
                Trip detail = (Trip) getIntent().getSerializableExtra(ACCOUNT_ITEM_DETAIL_KEY);
                if (detail != null) {
                    showToast("修改成功");
                } else {
                    showToast("添加成功");
                }
                sendBroadcast(new Intent(getText(R.string.action_refresh_accountBook).toString()));// 发送广播通知刷新记账本记录列表

                sendBroadcast(new Intent(getText(R.string.action_refresh_billingDetail).toString()));// 发送广播通知刷新详情列表

                // Both broadcasts go out before finishing, so the list screens reload while this
                // screen closes.
                finish();
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the page's keyboard; the activity closes only when hide() returns
        // false.
        if (!page.getKeyboardHelper().hide()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The icon of the tapped grid cell is animated, and the category goes to the listener,
        // which runs when the animation ends.
        ExpenseCategory expenseCategory = page.getClassifyAdapter().getClassify(position);
        captureAndFly(view.findViewById(R.id.iv_classify_icon), new SwitchTypeOnAnimationEnd(this, expenseCategory));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_addamount_income:
                captureAndFly(v.findViewById(R.id.iv_classify_icon), new IncomeOnAnimationEnd(this));
                break;
            case R.id.civ_accounting_remarks:
                page.showRemarkPop();
                break;
            case R.id.tv_accounting_currency:
                // The chosen currency comes back through onActivityResult under
                // REQUEST_CODE_CURRENCY.
                CurrencyListActivity.startWithAddMode(self, REQUEST_CODE_CURRENCY, false);
                break;
            case R.id.tv_accounting_calendar:
                page.showCalendarPop();
                break;

            default:
                break;
        }
    }

    // 收到记账广播后提交本条记录
    private class CoinInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent extra is read again on each broadcast: with a record, its field string is
            // sent as cdid; without one, the stored book value is sent as cid.
            Trip detail = (Trip) getIntent().getSerializableExtra(ACCOUNT_ITEM_DETAIL_KEY);
            Map<String, String> params = new HashMap<String, String>();
            if (detail != null) {
                String des = detail.buildFieldString();
                params.put("cdid", des);
            } else
                params.put("cid", cid);

            params.put("userId", userId);

            // The page adds the entered fields and returns JSON; if the result is empty, nothing
            // is posted and no result callback follows.
            String coinItemJson = page.collectParams(params);

            if (!TextUtils.isEmpty(coinItemJson)) {

                Map<String, String> paramsPost = new HashMap<String, String>();
                paramsPost.put("coins", coinItemJson);

                // The JSON is wrapped under the coins key and sent as a form POST with code 59,
                // which onResultChanged handles.
                RequestFactory.newFormPostRequest(59, "/coins/v1/addUserCoinInfo", paramsPost).setCallback(AccountingPersonalActivity.this).execute();
            }
        }
    }

}
