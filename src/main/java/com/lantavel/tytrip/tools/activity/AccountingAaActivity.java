/*
 * Records an AA-shared expense, or edits one when started with a Trip extra. The book id comes
 * from the stored account book. A new entry loads the book's members with request 48 and
 * preselects a payment method, while an edit shows the given entry instead. Submission starts from
 * a broadcast: the query receiver adds cdid or cid to the page's JSON and posts it as request 61,
 * and on success the activity broadcasts refreshes and finishes. Picking a category flies a bitmap
 * copy of its icon across the window, with ApplyResultOnAnimEnd as the animation listener.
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
import android.widget.PopupWindow;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.Attachment;
import com.lantavel.tytrip.model.Credentials;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ProfileInfo;
import com.lantavel.tytrip.model.Trip;
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.provider.PaymentProvider;
import com.lantavel.tytrip.provider.ServiceTypeProvider;
import com.lantavel.tytrip.tools.screens.AccountingAaFragment;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountingAaActivity extends BaseActivity<AccountingAaFragment> implements AdapterView.OnItemClickListener {
	
	/**
	 * Intent key for the Trip being edited; whether it is present decides edit mode in onInitPage,
	 * in the query receiver and in the request 61 toast.
	 */
	private static final String EXTRA_BILLING_DETAIL = "BillingAaDetail";
	private AccountingQueryReceiver queryReceiver;
	private MemberReceiver memberReceiver;
	
	/**
	 * The stored book's buildFieldString, sent as cid for member loading and for new entries.
	 */
	private String bookId;
	/**
	 * The same list is given to the classify adapter, so grid positions index straight into it in
	 * onItemClick.
	 */
	private List<ExpenseCategory> classifyList;
	/**
	 * One request code for every screen started for a result; onActivityResult tells them apart by
	 * result code.
	 */
	private final int REQUEST_CODE = 507;
	

	@Override
	protected Class<AccountingAaFragment> getPageClass() {
		return AccountingAaFragment.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstanceState) {
		AddressInfo profile = app.getUserInfo();
		String userId = profile.getName();
		ExpenseRecord book = StreamHandler.loadAccountBook(appContext, userId);
		// A stored book is required here, because buildFieldString is called on it directly.
		bookId = book.buildFieldString();
		Intent i = getIntent();
		Trip bean = (Trip) i.getSerializableExtra(EXTRA_BILLING_DETAIL);
		if(bean != null) {// 进行编辑操作
			// Edit mode shows the existing entry and skips both the member request and the default
			// payment method.
			page.showBillDetail(bean);
		} else {
			//获取参与记账成员信息
			loadMemberInfo(true);
			//默认选择支付方式
			Credentials paymentMethod = PaymentProvider.getPaymentMethod();
			page.setMoneyFrom(paymentMethod);
		}
		classifyList = ServiceTypeProvider.getServiceTypes();
		page.getClassifyAdapter().setItems(classifyList);
		page.setClickListeners(this, R.id.tv_accounting_calendar, R.id.ll_addamount_income,
				R.id.civ_accounting_remarks, R.id.tv_accounting_currency, R.id.ll_accounting_from);
		page.setItemClickListener(this, R.id.gv_accounting_classify);
		registerReceivers();
	}
	
	private void registerReceivers() {
		queryReceiver = new AccountingQueryReceiver();
		// Submission is driven by this broadcast action rather than by a click handled in this
		// class.
		String requestAction = getText(R.string.action_accounting_query).toString();
		IntentFilter queryFilter = new IntentFilter(requestAction);
        registerReceiver(queryReceiver, queryFilter);
        
        memberReceiver = new MemberReceiver();
        String action = getText(R.string.action_memeber_non).toString();
        IntentFilter memberFilter = new IntentFilter(action);
        registerReceiver(memberReceiver, memberFilter);
	}
	
	private void dismissPopup(PopupWindow popup) {
	}
	
	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		if (queryReceiver != null) {
			unregisterReceiver(queryReceiver);
			queryReceiver = null;
		}
		if (memberReceiver != null) {
			unregisterReceiver(memberReceiver);
			memberReceiver = null;
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AccountingAaActivity.class);
		context.startActivity(intent);
	}
	
	public static void startWithDetail(Context context, Trip bean) {
		Intent intent = new Intent(context, AccountingAaActivity.class);
		intent.putExtra(EXTRA_BILLING_DETAIL, bean);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three branches need REQUEST_CODE and non-null data and differ only by result code,
		// so a result with null data changes nothing.
		if(requestCode == REQUEST_CODE && resultCode == AddMemberActivity.RESULT_CODE && data != null) {//刷新人员信息
			// A missing extra counts as a refresh, since the default is true.
			boolean refresh = data.getBooleanExtra(AddMemberActivity.IS_REFRESH_KEY, true);
			if(refresh) {//需要刷新
				loadMemberInfo(false);
			}
		} else if(requestCode == REQUEST_CODE && resultCode == CurrencyListActivity.RESULT_CODE && data != null) {//货币选择
			VisaApplication money = (VisaApplication) data.getSerializableExtra(CurrencyListActivity.CHOOSE_BEAN_EXTRA);
			page.setCurrency(money);
		} else if(requestCode == REQUEST_CODE && resultCode == MoneyFromActivity.RESULT_MONEY_FROM && data != null) {//支付方式选择
			Credentials money = (Credentials) data.getSerializableExtra(MoneyFromActivity.EXTRA_MONEY_FROM);
			page.setMoneyFrom(money);
		}
	}
	
	/**
	 * Copies the view's current look into a new ImageView. Then, 50 ms later on a Handler bound to
	 * the calling thread, it hands that image, the view's window location and the listener to
	 * AnimStarter.
	 */
	private void animateFromView(View cloneView, Animator.AnimatorListener listener) {
        final ImageView fromImageView = createDrawingImage(cloneView);
        int[] loc = Utils.getLocationInWindow(cloneView);
		Handler h = new Handler();
		h.postDelayed(new AnimStarter(this, fromImageView, loc, listener), 50);
	}
	
	private ImageView createDrawingImage(View cloneView) {
		// The old cache is destroyed first so the bitmap reflects the view as it is now, and the
		// copy is taken before caching is turned off again.
		cloneView.destroyDrawingCache();
		cloneView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(cloneView.getDrawingCache());
		cloneView.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}
	
	/**
	 * Adds flyView to the window's decor view and places it at loc. It then animates the view's
	 * translation toward target while scaling it toward page.getTargetSize(), and an
	 * OvershootInterpolator carries it past the end values before it settles.
	 */
	void flyToTarget(View flyView, int[] loc, int[] target, Animator.AnimatorListener listener) {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
		flyView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT));
		rootView.addView(flyView);

		int translationX = loc[0];
		int translationY = loc[1];
		
		flyView.setLeft(translationX);
		flyView.setTop(translationY);
		// The measured size is the base for the scale factors: width drives scaleX and height
		// drives scaleY, each from Utils.divideDouble with 3 as its last argument.
		int[] size = Utils.measureView(flyView);
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(
				flyView, "translationX", flyView.getLeft(), target[0]);
		ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(
				flyView, "translationY", flyView.getTop(), target[1]);
		//创建缩放动画，从标准缩放至目标尺寸
		double scale = Utils.divideDouble(page.getTargetSize(), size[0], 3);
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(flyView, "scaleX", 1.0f, (float)scale);
		double scale1 = Utils.divideDouble(page.getTargetSize(), size[1], 3);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(flyView, "scaleY", 1.0f, (float)scale1);
		animatorSet.setInterpolator(new OvershootInterpolator());
		//将这些动画组合到集合中
		animatorSet.playTogether(translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator);
		//设置监听器
		animatorSet.addListener(listener);
		// Besides the caller's listener, RemoveViewOnAnimEnd receives the root view and the
		// flyView that was added to it.
		animatorSet.addListener(new RemoveViewOnAnimEnd(this, rootView, flyView));
		//开始动画效果
		animatorSet.start();
	}

	/**
	 * Request 48 asks for the members of bookId; the reply is handled in onResultChanged under the
	 * same code.
	 */
	private void loadMemberInfo(boolean setRefresh) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", bookId);
		RequestFactory.newPlainGetRequest(48, "/coins/v1/getMemberInfo", params)
				.setShowLoading(setRefresh).setCallback(this).execute();
	}

	@Override
	public void onLoadingChanged(boolean isLoading, int requestCode) {
		if(isLoading) {
			LoadingDialog.getInstance().show(self, "");
		}
	}

	@Override
	public void onRequestDone(int requestCode) {
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onResultChanged(int requestCode, int resultCode, String content, Bundle result) {
		if(48 == requestCode) {
			if(200 == resultCode) {//返回正确
				final TypedMap<String, Object> map = JsonHandler.parseMemberList(content);
				List<Attachment> members = map.getList("list", Attachment.class);
				// After the members are set, two broadcasts carry fixed starting values for the
				// calculator result and input, and the total is cleared and focused, so every
				// member reload starts the amount over.
				page.getMemberAdapter().setMembers(members, false);
				Intent calr = new Intent(getString(R.string.action_rate_cal));
				calr.putExtra("CalResult", "0.00f");
				activityContext.sendBroadcast(calr);
				Intent calIp = new Intent(getString(R.string.action_ratecal_input));
				calIp.putExtra("CalInput", "0.00F");
				activityContext.sendBroadcast(calIp);
				page.clearTotal();
				page.focusTotalInput();
			} else {
				String errorStr = JsonHandler.parseError(content).getMessage();
				showToast(errorStr);
			}
		} else if(61 == requestCode) {
			if(200 == resultCode) {
				// The intent extra is read again to choose the toast text, the same edit check
				// onInitPage makes.
				Trip detailBean = (Trip) getIntent().getSerializableExtra(EXTRA_BILLING_DETAIL);
				if(detailBean != null) {
					showToast("修改成功");
				} else {
					showToast("添加成功");
				}
				// AccountBookActivity listens for the book refresh action and refetches its
				// details; both broadcasts go out before finish.
				Intent book = new Intent(getText(R.string.action_refresh_accountBook).toString());//刷新账本信息
				sendBroadcast(book);
				Intent detailRefresh = new Intent(getText(R.string.action_refresh_billingDetail).toString());//刷新账目详情
				sendBroadcast(detailRefresh);
				finish();
			} else {
				String errorStr = JsonHandler.parseError(content).getMessage();
				showToast(errorStr);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// When hideKeyboard returns true the back press is consumed, and the screen closes only on
		// a press where it returns false.
		if(page.getCalKeyboard().hideKeyboard()) {
			return;
		}
		super.onBackPressed();
	}
	
	private class AccountingQueryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Edit mode sends cdid from the edited Trip, and a new entry sends cid from bookId; if
			// buildSubmitJson returns an empty string, no request is sent.
			Intent i = getIntent();
			Trip bean = (Trip) i.getSerializableExtra(EXTRA_BILLING_DETAIL);
			Map<String, Object> map = new HashMap<String, Object>();
			if(bean != null) {// 进行编辑操作
				map.put("cdid", bean.buildFieldString());
			} else {
				map.put("cid", bookId);
			}
			String coinJson = page.buildSubmitJson(map);
			if(!TextUtils.isEmpty(coinJson)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("coins", coinJson);
				RequestFactory.newFormPostRequest(61, "/coins/v1/addUserCoinInfoByAA", params)
						.setCallback(AccountingAaActivity.this).execute();
			}
		}
	}
	
	private class MemberReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
		// position indexes classifyList directly, because the grid adapter was filled from that
		// list.
		ExpenseCategory bean = classifyList.get(position);
		View flyView = view.findViewById(R.id.iv_classify_icon);
		Animator.AnimatorListener listener = new ApplyResultOnAnimEnd(this, bean);
		animateFromView(flyView, listener);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.tv_accounting_calendar:
			page.showCalendar();///选择日历
			break;
		case R.id.ll_addamount_income:
			// The income row flies its own iv_classify_icon child and uses IncomeAnimEndListener
			// instead of a category listener.
			Animator.AnimatorListener listener = new IncomeAnimEndListener(this);
			View flyView = view.findViewById(R.id.iv_classify_icon);
			animateFromView(flyView, listener);
			break;
		case R.id.ll_accounting_from:// 支付方式
			// MoneyFromActivity and CurrencyListActivity both return through onActivityResult with
			// REQUEST_CODE.
			MoneyFromActivity.start(self, REQUEST_CODE);
			break;
		case R.id.civ_accounting_remarks:
			page.showRemarksInput();//点击输入备注信息
			break;
		case R.id.tv_accounting_currency:// 货币选择
			CurrencyListActivity.startWithAddMode(self, REQUEST_CODE, false);
			break;
		case R.id.ll_title_right:
			// The member screen is opened with true, and its result refetches members through
			// onActivityResult.
			AddMemberActivity.start(self, REQUEST_CODE, true);
		default:
			break;
		}
	}
}
