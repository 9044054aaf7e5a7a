/*
 * Shows the user's current account book: the book is read from local storage, or built as a
 * default and saved, its title is shown, and request 39 fetches its totals and entry list, which
 * onResultChanged writes to the page and syncs back into storage. Three broadcast receivers keep
 * the screen current. Switching or deleting a book rereads it from storage, while the refresh and
 * member actions refetch only the details. The book's share type picks between the AA screens
 * ("1") and the personal ones for entry detail, statistics and new entries. Receivers are
 * registered in onInitPage and released in onBeforeDestroy.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.ProfileInfo;
import com.lantavel.tytrip.tools.screens.AccountBookFragment;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountBookActivity extends BaseActivity<AccountBookFragment> implements AdapterView.OnItemClickListener {
	
	private SwitchBookReceiver switchBookReceiver;
	private CoinDetailReceiver refreshReceiver;
	private BookDeleteReceiver deleteReceiver;
	private ExpenseRecord currentBook;// 存储当前被选中的 Book
	/**
	 * Request code passed to AddMemberActivity; onActivityResult matches it together with
	 * AddMemberActivity.RESULT_CODE.
	 */
	private final int REQUEST_CODE = 507;
	

	@Override
	protected Class<AccountBookFragment> getPageClass() {
		return AccountBookFragment.class;
	}

	@Override
	protected void onInitPage(Bundle savedInstanceState) {
		// Only this first load shows the loading dialog; every later reload from a receiver or a
		// result passes false.
		loadAccountBook(true);
		
		page.setClickListeners(this, R.id.ll_accountbook_titleback, R.id.tv_accountbook_titlename,
				R.id.ll_accountbook_titleright, R.id.iv_accountbook_add1,
				R.id.rl_accountbook_add, R.id.tv_accountbook_addmember);
		page.setItemClickListener(this, R.id.lv_accountbook_detail);
		// Each receiver registered here has a matching unregister in onBeforeDestroy, so adding
		// one means adding it there too.
		registerReceivers();
	}
	
	private void registerReceivers() {
		switchBookReceiver = new SwitchBookReceiver();
		String switchAction = getText(R.string.action_switch_accountBook).toString();
		IntentFilter filter = new IntentFilter(switchAction);
        registerReceiver(switchBookReceiver, filter);
        
        refreshReceiver = new CoinDetailReceiver();
		String freshAction = getText(R.string.action_refresh_accountBook).toString();
		String requestAction = getText(R.string.action_memeber_non).toString();
		IntentFilter freshFilter = new IntentFilter(freshAction);
		// One receiver listens for both the book refresh action and the member action, and either
		// leads to a details-only refetch.
		freshFilter.addAction(requestAction);
        registerReceiver(refreshReceiver, freshFilter);
        
        deleteReceiver = new BookDeleteReceiver();
		String deleteAction = getText(R.string.action_default_accountBook_delete).toString();
		IntentFilter deleteFilter = new IntentFilter(deleteAction);
        registerReceiver(deleteReceiver, deleteFilter);
	}
	
	/**
	 * Reads the stored book for the user name. When none is stored, a default book with owner,
	 * remark and share type "0" is built and saved at once, so later loads and the other screens
	 * find it. currentBook must be set before loadCoinDetail runs, because that method sends the
	 * book's buildFieldString as cid.
	 */
	private void loadAccountBook(boolean setRefresh) {// 记载当前的 Book
		AddressInfo profile = app.getUserInfo();
		String userId = profile.getName();
		ExpenseRecord book = StreamHandler.loadAccountBook(appContext, userId);
		if(book == null) {
			book = new ExpenseRecord();
			book.setOwner("0");
			book.setRemark("0");
			book.setShareType("0");
			book.setTitle("日常账本");
			currentBook = book;
			StreamHandler.saveAccountBook(appContext, userId, book);
		} else {
			currentBook = book;
		}
		String title = currentBook.buildLabel();
		page.setTitle(title);
		// Cleared before the fetch because onResultChanged replaces the data only when the list is
		// non-empty; without this, a book with no entries would still show the previous book's
		// rows.
		page.getDetailAdapter().clear();
		loadCoinDetail(setRefresh);
	}
	
	/**
	 * Sends request 39 with the user name and the book's buildFieldString as cid. The reply comes
	 * back through onResultChanged under the same code, and setRefresh only controls the loading
	 * dialog.
	 */
	private void loadCoinDetail(boolean setRefresh) {
		AddressInfo profile = app.getUserInfo();
		final String userId = profile.getName();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		String cid = currentBook.buildFieldString();
		params.put("cid", cid);
		RequestFactory.newPlainGetRequest(39, "/coins/v1/getCoinDtail", params)
				.setShowLoading(setRefresh).setCallback(this).execute();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AccountBookActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE && resultCode == AddMemberActivity.RESULT_CODE && data != null) {
			// A result without the extra counts as a refresh, since the default passed here is
			// true.
			boolean refresh = data.getBooleanExtra(AddMemberActivity.IS_REFRESH_KEY, true);
			if(refresh) {// 需刷新
				loadCoinDetail(false);
			}
		}
	}
	
	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		// Each field is nulled after unregistering so a repeated call skips it; unregistering a
		// receiver that is no longer registered throws IllegalArgumentException.
		if (switchBookReceiver != null) {
			unregisterReceiver(switchBookReceiver);
			switchBookReceiver = null;
		}
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		if(deleteReceiver != null) {
			unregisterReceiver(deleteReceiver);
			deleteReceiver = null;
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading, int requestCode) {
		// Only the show side is handled here; the dialog is closed in onRequestDone whatever the
		// outcome.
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
		if(39 == requestCode) {
			if(200 == resultCode) {// 返回正确
				final TypedMap<String, Object> map = JsonHandler.parseCoinDetail(content);
				String income = map.getString("incomeCount");
				String spend = map.getString("payCount");
				String surplus = map.getString("balance");
				String memberCount = map.getString("memberCount");
				// The server's cid is copied into owner and the book is saved again, so storage
				// keeps the id the server reported.
				String id = map.getString("cid");
				currentBook.setOwner(id);//做下同步，保持 id 一致
				StreamHandler.saveAccountBook(appContext, app.getUserInfo().getName(), currentBook);// 做同步存储
				page.showAmounts(income, spend, surplus);
				List<ProfileInfo> details = map.getList("list", ProfileInfo.class);
				int size = details.size();
				// memberCount must be a decimal integer string, otherwise Integer.valueOf throws
				// NumberFormatException.
				int mc = Integer.valueOf(memberCount);
				page.showMemberInfo(currentBook.getShareType(), size, mc);
				// An empty list leaves the adapter as it is, relying on loadAccountBook having
				// cleared it.
				if(size > 0) {
					page.getDetailAdapter().setData(details);
				}
			} else {
				String errorStr = JsonHandler.parseError(content).getMessage();
				showToast(errorStr);
				// A non-200 reply shows the no_value text for all three amounts and zero members,
				// the same fallback onErrorChanged uses.
				String noValue = getText(R.string.no_value).toString();
				page.showAmounts(noValue, noValue, noValue);
				page.showMemberInfo(currentBook.getShareType(), 0, 0);
			}
		}
	}

	@Override
	public void onErrorChanged(Request request, Response content, Exception error) {
		super.onErrorChanged(request, content, error);
		// The same fallback as a non-200 reply, skipped when page is null.
		if(page != null) {
			String noValue = getText(R.string.no_value).toString();
			page.showAmounts(noValue, noValue, noValue);
			page.showMemberInfo(currentBook.getShareType(), 0, 0);
		}
	}
	
	private class SwitchBookReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A switch changes which book is stored, so the whole book is reread, not just its
			// details.
			loadAccountBook(false);
		}
		
	}
	
	private class CoinDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadCoinDetail(false);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are shifted by one: position 0 opens nothing, and position 3 opens adapter
		// item 2.
		int index = position - 1;
		if(index >= 0) {
			ProfileInfo record = page.getDetailAdapter().getItemAt(index);
			// Day headers (STATE_IDLE) open no detail screen.
			if(ProfileInfo.STATE_IDLE != record.getLevel()) {
				// Share type "1" routes to the AA detail screen; any other value, including the
				// default "0", routes to the personal one.
				String shareType = currentBook.getShareType();
				if("1".equals(shareType)) {// aa 参与消费
					BillingDetailsActivity.start(activityContext, record);
				} else {// 非 aa 参与消费
					BillingPersonActivity.start(activityContext, record);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.ll_accountbook_titleback:// 返回
			finish();
			break;
		case R.id.tv_accountbook_titlename:// 选择账本
			BooksSelectionActivity.start(self, currentBook.buildFieldString(), currentBook.getShareType());
			break;
		case R.id.ll_accountbook_titleright:// 账目统计
			String shareType = currentBook.getShareType();
			if("1".equals(shareType)) {// aa 参与消费
				AccountCountActivity.start(activityContext);// 统计
			} else {// 非 aa 参与消费
				ConsumptionDistributionPersonalActivity.start(activityContext);
			}
			break;
		case R.id.iv_accountbook_add1://点击记一笔的 加号 按钮
		case R.id.rl_accountbook_add://点击记一笔的 加号 按钮
			String type = currentBook.getShareType();
			if("1".equals(type)) {// aa参与消费记账
				AccountingAaActivity.start(activityContext);
			} else {
				AccountingPersonalActivity.start(activityContext);
			}
			break;
		case R.id.tv_accountbook_addmember://添加新成员
			// The member screen returns through onActivityResult, which refetches the details
			// without a dialog.
			AddMemberActivity.start(self, REQUEST_CODE, false);
			break;
		default:
			break;
		}
	}
	
	private class BookDeleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Deleting a book also rereads storage; if storage then holds no book, loadAccountBook
			// builds and saves the default one.
			loadAccountBook(false);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("记账");// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("记账");
		MobclickAgent.onPause(this);
	}
}
