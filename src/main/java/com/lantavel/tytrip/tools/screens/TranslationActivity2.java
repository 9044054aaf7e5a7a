/*
 * Translation screen view: a result list between a header and a footer, language and speak labels
 * for two sides, a text input, and a recording popup with three states. A controller fills it
 * through showTranslation, addResult and the getters, and wires typed input with setInputListener.
 * Voice input goes through showRecordPopup first, then setRecordState, updateWaveform and
 * showResult, and finally dismissRecordPopup. Those three updaters do nothing while the popup is
 * missing or hidden, so late calls after dismissal are ignored. Helper classes in this package
 * reach into the package-visible inputEdit and waveformView fields.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.model.RankedItem;
import com.lantavel.tytrip.tools.adapter.TranslationAdapter;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.PopupBuilder;
import com.lantavel.tytrip.util.PopupHelper;
import com.lantavel.tytrip.widget.siriwaveframe.WaveformView;

public class TranslationActivity2 extends BaseBodyView {

	private TextView fromLanguageView;
	private TextView fromSpeakView;
	private TextView toLanguageView;
	private TextView toSpeakView;

	private ListView listView;
	private TranslationAdapter resultAdapter;
	EditText inputEdit;
	private PopupWindow recordPopup;
	private View recordingLayout;
	private View recognizingLayout;
	private View failLayout;
	WaveformView waveformView;
	private TextView resultView;

	/**
	 * Values accepted by setRecordState; any other value leaves the layouts as they are.
	 */
	public static final int STATE_RECORDING = 0;
	public static final int STATE_RECOGNIZING = 1;
	public static final int STATE_FAILED = 2;

	@Override
	public int getLayoutId() {
		return R.layout.ac_translation;
	}

	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		setTitleRes(R.string.title_activity_translation);
		setRightTitleRes(R.string.clear_screen);

		listView = findView(R.id.lv_translation);
		LayoutInflater inflater = LayoutInflater.from(appContext);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		View headerView = inflater.inflate(R.layout.layout_empty_view15, null);
		View footerView = inflater.inflate(R.layout.layout_empty_view15, null);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);

		fromLanguageView = findView(R.id.tv_translation_leftLanguage);
		toLanguageView = findView(R.id.tv_translation_rightLanguage);
		fromSpeakView = findView(R.id.tv_translation_speakLeft);
		toSpeakView = findView(R.id.tv_translation_speakRight);
		inputEdit = findView(R.id.custom_input);

		resultAdapter = new TranslationAdapter(appContext);
		listView.setAdapter(resultAdapter);
	}

	public void setInputListener(TranslationInputListener listener) {
		// Replaces any earlier editor listener. Call only after initViews, since inputEdit is set
		// there.
		inputEdit.setOnEditorActionListener(new TranslationEditorListener(this, listener));
	}

	/**
	 * @return 获取listView
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * @return 获取adapter
	 */
	public TranslationAdapter getAdapter() {
		return resultAdapter;
	}

	/**
	 * @return 获取inputEdit
	 */
	public EditText getInputEdit() {
		return inputEdit;
	}

	/**
	 * 显示语言设置
	 * 
	 * @param fromTranslation
	 * @param toTranslation
	 */
	public void showTranslation(FlightTicket fromTranslation, FlightTicket toTranslation) {
		// Both tickets must be non-null. Each side shows buildFieldString as the language label
		// and getDepartureTime as the speak label.
		fromLanguageView.setText(fromTranslation.buildFieldString());
		fromSpeakView.setText(fromTranslation.getDepartureTime());
		toLanguageView.setText(toTranslation.buildFieldString());
		toSpeakView.setText(toTranslation.getDepartureTime());
	}

	/**
	 * 添加翻译结果
	 * 
	 * @param result
	 */
	public void addResult(RankedItem result) {
		resultAdapter.addItem(result);
	}

	/**
	 * 显示清除确认弹窗
	 * 
	 * @param listener
	 */
	public void showClearConfirm(ClearConfirmListener listener) {

		// The popup is already showing when show() returns; its buttons are wired to its content
		// view afterwards.
		PopupWindow pwd = new PopupBuilder(host, getBodyRoot(), R.layout.pop_notic).setGravity(Gravity.CENTER)
				.setType(PopupBuilder.TYPE_DIM).show();

		View rootView = pwd.getContentView();

		TextView contentView = (TextView) rootView.findViewById(R.id.tv_popcenter_text);
		contentView.setText("确定清除全部内容");
		// Confirm runs the listener, then dismisses; cancel only dismisses.
		rootView.findViewById(R.id.tv_popcenter_query).setOnClickListener(new ClearConfirmClickListener(this, listener, pwd));
		rootView.findViewById(R.id.tv_popcenter_cancel).setOnClickListener(new PopupDismissClickListener(this, pwd));
	}

	/**
	 * 展示录音Pop
	 * 
	 * @param callback
	 * @param listener
	 */
	public PopupWindow showRecordPopup(PopupHelper.DismissCallback callback, View.OnClickListener listener) {
		// Each call builds a new popup, stores it in recordPopup and rebinds the child view fields
		// to it, so the updaters always act on the latest popup.
		recordPopup = new PopupBuilder(host, getBodyRoot(), R.layout.pop_translation_recording).setGravity(Gravity.CENTER)
				.setCallback(callback).setOutsideTouchable(false).setType(PopupBuilder.TYPE_DIM).show();
		bindRecordPopup(listener);
		return recordPopup;
	}

	private void bindRecordPopup(final View.OnClickListener listener) {
		View rootView = recordPopup.getContentView();
		waveformView = (WaveformView) rootView.findViewById(R.id.wv_translation_recording);
		resultView = (TextView) rootView.findViewById(R.id.tv_translation_result);
		// One listener gets the end, retry and close clicks, so it has to tell them apart by view
		// id.
		rootView.findViewById(R.id.tv_translation_end).setOnClickListener(listener);
		rootView.findViewById(R.id.tv_translation_again).setOnClickListener(listener);
		rootView.findViewById(R.id.iv_translation_close).setOnClickListener(listener);
		recordingLayout = rootView.findViewById(R.id.rl_translation_recording);
		recognizingLayout = rootView.findViewById(R.id.rl_translation_recognitioning);
		failLayout = rootView.findViewById(R.id.rl_translation_fail);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 */
	public void setRecordState(int state) {
		if (isPopupHidden()) {
			return;
		}
		// These layouts stay null until bindRecordPopup has run once.
		if (null == recordingLayout || null == recognizingLayout || null == failLayout) {
			return;
		}
		// For each known state, exactly one of the three layouts is visible.
		switch (state) {
		case STATE_RECORDING:
			recordingLayout.setVisibility(View.VISIBLE);
			recognizingLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.GONE);
			break;
		case STATE_RECOGNIZING:
			recordingLayout.setVisibility(View.GONE);
			recognizingLayout.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			break;
		case STATE_FAILED:
			recordingLayout.setVisibility(View.GONE);
			recognizingLayout.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新震动波
	 */
	public void updateWaveform(final float amplitude) {
		if (isPopupHidden() || null == waveformView) {
			return;
		}
		// post hands the update to the view's message queue, so this method can be called from a
		// thread other than the UI thread.
		waveformView.post(new WaveformUpdateRunnable(this, amplitude));
	}

	/**
	 * 展示识别结果
	 * 
	 * @param results
	 */
	public void showResult(String results) {
		if (isPopupHidden() || null == resultView) {
			return;
		}
		resultView.setText(results);
	}

	private boolean isPopupHidden() {
		return null == recordPopup || !recordPopup.isShowing();
	}

	public void dismissRecordPopup() {
		// Clearing recordPopup after dismiss makes isPopupHidden true, which stops later updates.
		// A popup that is already hidden is left alone and keeps its reference.
		if (null != recordPopup && recordPopup.isShowing()) {
			recordPopup.dismiss();
			recordPopup = null;
		}
	}

	/**
	 *翻译输入框事件回调 
	 */
	public interface TranslationInputListener {

		public void onSubmit(String input);
	}

	/**
	 * 确认清除监听
	 */
	public interface ClearConfirmListener {

		public void onConfirm();
	}
}
