/*
 * Drives the voice translation screen. Setup loads the two saved languages, falling back to
 * Chinese and English, along with the user's stored history and the speech and TTS engines. Input
 * comes from the text box or from a recording whose recognizer is picked by the speaking side's
 * recognizer code. It is posted as request 63, and onResultChanged joins the answer's lines,
 * stores a record, adds it to the list, trims old records and reads the result aloud.
 * isLeftSpeaking and iflytekListening decide what later stop and cancel calls act on, and the
 * engines are released in onBeforeDestroy.
 */
package com.lantavel.tytrip.tools.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.model.KeyValue;
import com.lantavel.tytrip.model.RankedItem;
import com.lantavel.tytrip.speech.IflyRecognizer;
import com.lantavel.tytrip.speech.NuanceSession;
import com.lantavel.tytrip.speech.TtsHelper;
import com.lantavel.tytrip.tools.screens.TranslationActivity2;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.PopupHelper;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.nuance.nmdp.speechkit.Recognizer;
import com.nuance.nmdp.speechkit.SpeechKit;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice translation between the two languages of the user's trip (left: the user's, Chinese by
 * default; right: the one set trip stored, English by default). Text is typed or spoken (iFlytek
 * for Chinese, Nuance for the other languages), translated by request 63, kept in the
 * TranslationRecord table and read aloud through the TTS player.
 */
public class TranslationActivity extends BaseActivity<TranslationActivity2> implements View.OnClickListener,
        AdapterView.OnItemClickListener, TranslationActivity2.TranslationInputListener, ItemListener<Object>,
        PopupHelper.DismissCallback {

    /**
     * Request code for SelectLanguageActivity; onActivityResult ignores results that come back
     * under any other code.
     */
    private static final int REQUEST_LANGUAGE = 510;
    /** Handler message: close the record popup after the recognized text was shown. */
    static final int MSG_DISMISS_RECORD = 2;

    IflyRecognizer iflytekHelper;
    private NuanceSession nuanceSession;
    SpeechKit speechKit;
    Recognizer recognizer;
    private TtsHelper ttsHelper;
    private TTSPlayer ttsPlayer;
    TripDao historyDao;
    /**
     * Name of the signed-in user, or empty when there is none; it keys the saved languages and the
     * history rows.
     */
    String userId;
    /**
     * A TranslationHandler, which closes the record popup on MSG_DISMISS_RECORD and is also handed
     * to each Nuance recognizer.
     */
    Handler handler;

    /**
     * A FlightTicket here carries a language, as language() fills it: carrier is the Chinese name,
     * seatClass the English name, departureTime the spoken name, flightNo the translation code,
     * departureCity the recognizer code and arrivalCity the voice code.
     */
    FlightTicket leftLanguage;
    FlightTicket rightLanguage;
    /** The side whose button started the running recording. */
    boolean isLeftSpeaking;
    /** True once the app asked the player to read something, so a player error is reported. */
    boolean autoPlay;
    /** Adapter row being read aloud, -1 for none. */
    int playingIndex = -1;
    /** True while the recording was made by iFlytek (else Nuance). */
    private boolean iflytekListening;

    public static void start(Context context) {
        Intent intent = new Intent(context, TranslationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Class<TranslationActivity2> getPageClass() {
        return TranslationActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        userId = app.getUserInfo() == null ? "" : app.getUserInfo().getName();
        historyDao = new TripDao(appContext);
        handler = new TranslationHandler(this);

        // loadLanguage yields null when nothing is saved for this side and user, and that selects
        // the built-in default.
        leftLanguage = StreamHandler.loadLanguage(appContext, true, userId);
        if (leftLanguage == null) {
            leftLanguage = language("中文", "Chinese", "中文", "zh", IflyRecognizer.LANGUAGE_CHINESE, "zh-CN");
        }
        rightLanguage = StreamHandler.loadLanguage(appContext, false, userId);
        if (rightLanguage == null) {
            rightLanguage = language("英语", "English", "English", "en", "en_us", "en-US");
        }
        page.showTranslation(leftLanguage, rightLanguage);
        // History is read per user, so a different account shows a different list.
        page.getAdapter().setItems(historyDao.queryTranslationRecords(userId));
        page.getAdapter().setListener(this);
        page.setInputListener(this);
        page.setItemClickListener(this, R.id.lv_translation);
        page.setClickListeners(this, R.id.ll_translation_speakLeft, R.id.ll_translation_speakRight,
                R.id.tv_translation_leftLanguage, R.id.tv_translation_rightLanguage, R.id.iv_translation_switchLanguage);

        iflytekHelper = new IflyRecognizer(appContext, new SpeechInitListener(this));
        nuanceSession = new NuanceSession(this);
        speechKit = nuanceSession.getSpeechKit();
        ttsHelper = new TtsHelper(appContext);
        // The player is built once with the right language's voice code; each play call still
        // passes the code of the text it reads.
        ttsPlayer = ttsHelper.createPlayer(appContext, rightLanguage.getArrivalCity(), new TtsPlayerListener(this));
    }

    private static FlightTicket language(String cn, String en, String speak, String codeBaidu, String codeAsr, String codeTts) {
        FlightTicket language = new FlightTicket();
        language.setCarrier(cn);
        language.setSeatClass(en);
        language.setDepartureTime(speak);
        language.setFlightNo(codeBaidu);
        language.setDepartureCity(codeAsr);
        language.setArrivalCity(codeTts);
        language.setChildCount(1);
        return language;
    }

    /**
     * Sends the text to the translation service (request 63). The side that spoke and the target
     * language travel in the extras, for the record kept when the answer arrives.
     */
    void translate(String text, boolean isLeft, FlightTicket from, FlightTicket to) {
        // q is the text, and from and to are the two languages' translation codes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", text);
        params.put("from", from.getFlightNo());
        params.put("to", to.getFlightNo());
        Bundle extras = new Bundle();
        extras.putString("text", text);
        // 0 marks the left side and 1 the right; this value becomes the stored record's type.
        extras.putInt("sendBy", isLeft ? 0 : 1);
        extras.putString("translationCode", to.getFlightNo());
        extras.putString("ttsCode", to.getArrivalCity());
        // The service's progress and answer come back through onLoadingChanged, onRequestDone and
        // onResultChanged, and the last of these receives these extras.
        RequestFactory.newFormPostRequest(63, "/api/trans/vip/translate", params).setCallback(this)
                .setExtras(extras).execute();
    }

    @Override
    public void onSubmit(String input) {
        // Null, empty and whitespace-only input is rejected; for example, a string of two spaces
        // trims to empty and only shows the toast.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
            showToast("请输入要翻译的内容");
            return;
        }
        // Typed text is the user's side: from the left language into the right one.
        translate(input.trim(), true, leftLanguage, rightLanguage);
    }

    @Override
    public void onLoadingChanged(boolean start, int type) {
        // The loading dialog is tied only to request 63: it is shown at the start and closed in
        // onRequestDone.
        if (start && 63 == type) {
            LoadingDialog.getInstance().show(self, "");
        }
    }

    @Override
    public void onRequestDone(int id) {
        if (63 == id) {
            LoadingDialog.getInstance().dismiss();
        }
    }

    @Override
    public void onResultChanged(int id, int code, String body, Bundle extras) {
        if (63 != id) {
            return;
        }
        if (200 != code) {
            // A non-200 answer shows the message parsed from its body and stores nothing.
            showToast(JsonHandler.parseError(body).getMessage());
            return;
        }
        List<KeyValue> lines = JsonHandler.parseTranslations(body).getList("list", KeyValue.class);
        // An answer without a non-empty list counts as a failure.
        if (lines == null || lines.isEmpty()) {
            showToast("翻译失败");
            return;
        }
        // Lines are joined with newlines; for example, entries Hello and World give Hello, then a
        // newline, then World.
        StringBuilder result = new StringBuilder();
        for (KeyValue line : lines) {
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(line.getValue());
        }
        String text = extras.getString("text");
        int sendBy = extras.getInt("sendBy");
        String translationCode = extras.getString("translationCode");
        String ttsCode = extras.getString("ttsCode");

        // The table's row id becomes the item's index, and deletion later uses that index to find
        // the record.
        long rowId = historyDao.insertTranslationRecord(userId, sendBy, text, result.toString(), translationCode, ttsCode);
        RankedItem item = new RankedItem();
        item.setIndex((int) rowId);
        item.setText(text);
        item.setResult(result.toString());
        item.setType(sendBy);
        item.setCityName(ttsCode);
        item.setCountry(translationCode);
        page.getAdapter().addItem(item);
        // A value other than -1 names a record the trim dropped from the table, and the same row
        // then leaves the list so that both stay in step.
        int removed = historyDao.trimTranslationRecords(userId);
        if (removed != -1) {
            page.getAdapter().removeByIndex(removed);
        }
        page.getListView().setSelection(0);
        // The new translation is read aloud; it is the first row.
        play(0, ttsCode, result.toString());
    }

    private void play(int index, String ttsCode, String text) {
        // Set before playing so the player's listener knows which row is being read.
        playingIndex = index;
        autoPlay = true;
        ttsHelper.play(appContext, ttsPlayer, ttsCode, text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views: with one header, position 3 is adapter index 2, and a
        // tap on the header gives a negative index, which is ignored.
        int index = position - page.getListView().getHeaderViewsCount();
        if (index < 0 || index >= page.getAdapter().getCount()) {
            return;
        }
        RankedItem item = page.getAdapter().getItemAt(index);
        // The translation is read with the voice code stored with its record.
        play(index, item.getCityName(), item.getResult());
    }

    /** The trash icon of a row: the record is removed from the table and the list. */
    @Override
    public void onItemAction(int id, int position, View view, Object arg) {
        if (position < 0 || position >= page.getAdapter().getCount()) {
            return;
        }
        // The row being read is silenced before its record is deleted.
        if (position == playingIndex) {
            ttsHelper.stop(ttsPlayer);
        }
        RankedItem item = page.getAdapter().getItemAt(position);
        // The record is deleted by its stored row id, and then the item leaves the adapter.
        historyDao.deleteTranslationRecord(userId, item.getIndex());
        page.getAdapter().removeItem(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_right:
                // Clearing the history waits for the user's confirmation, which
                // TranslationViewCallback handles.
                page.showClearConfirm(new TranslationViewCallback(this));
                break;
            case R.id.ll_translation_speakLeft:
                startRecording(true);
                break;
            case R.id.ll_translation_speakRight:
                startRecording(false);
                break;
            case R.id.tv_translation_again:
                // A retry cancels any running recognition first, then listens again for the same
                // side.
                cancelRecognition();
                listen();
                break;
            case R.id.tv_translation_end:
                // Ending stops the recording but, unlike cancel, lets the recognizer still deliver
                // its text.
                stopRecording();
                break;
            case R.id.iv_translation_close:
                page.dismissRecordPopup();
                break;
            case R.id.tv_translation_leftLanguage:
                chooseLanguage(true);
                break;
            case R.id.tv_translation_rightLanguage:
                chooseLanguage(false);
                break;
            case R.id.iv_translation_switchLanguage:
                FlightTicket left = leftLanguage;
                leftLanguage = rightLanguage;
                rightLanguage = left;
                // Both sides are saved so onInitPage loads the swapped pair next time; for
                // example, Chinese left and English right become English left and Chinese right.
                StreamHandler.saveLanguage(appContext, true, userId, leftLanguage);
                StreamHandler.saveLanguage(appContext, false, userId, rightLanguage);
                page.showTranslation(leftLanguage, rightLanguage);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void chooseLanguage(boolean isLeft) {
        ArrayList<FlightTicket> chosen = new ArrayList<FlightTicket>();
        chosen.add(leftLanguage);
        chosen.add(rightLanguage);
        // The picker receives both current languages and the side being changed.
        SelectLanguageActivity.start(this, REQUEST_LANGUAGE, isLeft, chosen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A language choice is applied only when it comes from this request, carries the
        // choose-language result code and has data.
        if (requestCode == REQUEST_LANGUAGE && resultCode == SelectLanguageActivity.RESULT_CODE_CHOOSE_LANGUAGE
                && data != null) {
            FlightTicket chosen = (FlightTicket) data.getSerializableExtra(SelectLanguageActivity.EXTRA_CHOOSED_LANGUAGE);
            // A missing side flag is treated as the left side.
            boolean isLeft = data.getBooleanExtra(SelectLanguageActivity.EXTRA_IS_LEFT, true);
            if (chosen == null) {
                return;
            }
            if (isLeft) {
                leftLanguage = chosen;
            } else {
                rightLanguage = chosen;
            }
            // Only the changed side is saved.
            StreamHandler.saveLanguage(appContext, isLeft, userId, chosen);
            page.showTranslation(leftLanguage, rightLanguage);
        }
    }

    private void startRecording(boolean isLeft) {
        // The side is remembered so that listen and a later retry use its language.
        isLeftSpeaking = isLeft;
        page.showRecordPopup(this, this);
        listen();
    }

    /** Starts the recognizer of the speaking side's language. */
    private void listen() {
        page.setRecordState(TranslationActivity2.STATE_RECORDING);
        FlightTicket speaking = isLeftSpeaking ? leftLanguage : rightLanguage;
        String asrCode = speaking.getDepartureCity();
        // iFlytek handles only the Chinese recognizer code; any other code gets a new Nuance
        // recognizer that uses handler.
        iflytekListening = IflyRecognizer.LANGUAGE_CHINESE.equals(asrCode);
        if (iflytekListening) {
            iflytekHelper.getRecognizer().startListening(new IflytekSpeechListener(this));
        } else {
            recognizer = nuanceSession.createRecognizer(asrCode, new NuanceRecognizerListener(this), handler);
            recognizer.start();
        }
    }

    private void stopRecording() {
        page.setRecordState(TranslationActivity2.STATE_RECOGNIZING);
        if (iflytekListening) {
            iflytekHelper.getRecognizer().stopListening();
        } else if (recognizer != null) {
            recognizer.stopRecording();
        }
    }

    private void cancelRecognition() {
        // Also stops the Nuance audio level poller, which reposts itself on handler.
        handler.removeCallbacksAndMessages(null);
        // Both recognizers are cancelled whichever one was in use; the Nuance one is cancelled
        // only if it was ever created.
        iflytekHelper.getRecognizer().cancel();
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /** The record popup closed: whatever is still listening stops. */
    @Override
    public void onDismissed() {
        // Closing the popup discards any recording in progress without a result.
        cancelRecognition();
    }

    @Override
    protected void onBeforeDestroy() {
        // Recognition is cancelled before the engines are destroyed, and TTS playback is stopped
        // before the player is released.
        super.onBeforeDestroy();
        cancelRecognition();
        iflytekHelper.getRecognizer().destroy();
        speechKit.release();
        ttsHelper.stop(ttsPlayer);
        ttsPlayer.release();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; messages that arrive after it is gone are dropped.
     */
    private static class TranslationHandler extends Handler {
        private final WeakReference<TranslationActivity> ref;

        TranslationHandler(TranslationActivity activity) {
            ref = new WeakReference<TranslationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TranslationActivity activity = ref.get();
            // Only MSG_DISMISS_RECORD is acted on, and other message codes are ignored.
            if (activity != null && msg.what == MSG_DISMISS_RECORD) {
                activity.page.dismissRecordPopup();
            }
        }
    }
}
