/*
 * Wraps a dictation SpeechRecognizer set to Mandarin Chinese and builds running text from its
 * partial JSON results. Callers run sessions through getRecognizer and pass each result JSON to
 * parseResult. parseResult stores each segment's text in resultMap under its sn value and returns
 * all stored segments joined in order.
 */
package com.lantavel.tytrip.speech;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.lantavel.tytrip.util.AppLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflyRecognizer {

    public static final String LANGUAGE_CHINESE = "zh_cn";

    private AppLogger log = new AppLogger(IflyRecognizer.class);

    private SpeechRecognizer recognizer;

    /**
     * LinkedHashMap keeps first-insertion order, so segments join in arrival order; putting an
     * existing sn replaces its text but keeps its place.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

    public IflyRecognizer(Context context, InitListener initListener) {
        if (null == this.recognizer) {
            SpeechRecognizer r = SpeechRecognizer.createRecognizer(context, initListener);
            /*设置语音识别参数*/
            // 听写模式
            r.setParameter("domain", "iat");
            // 识别语言
            r.setParameter("language", LANGUAGE_CHINESE);
            // 识别口音
            r.setParameter("accent", "mandarin");

            this.recognizer =r;
        }
    }

    public SpeechRecognizer getRecognizer() { return this.recognizer; }

    /**
     * 语音识别结果 Json 解析
     */
    public String parseResult(String json) {
        // The first candidate w of each ws entry's cw array is appended; if parsing fails midway,
        // the words appended before the failure are kept.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) { log.info("parseSpeechResult", e); }
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(json);
            // optString returns "" when sn is absent, so such segments share one key and overwrite
            // each other.
            sn = resultJson.optString("sn");
        } catch (JSONException e) { log.info("parseSpeechResult", e); }
        // If json does not parse at all, sn stays null and the text is stored under a null key.
        // The first segment of each dictation session carries sn 1; drop the previous session's text.
        if ("1".equals(sn)) resultMap.clear();
        resultMap.put(sn, ret.toString());
        StringBuffer resultBuffer = new StringBuffer();
        // Example: sn 1 gives "hello " and sn 2 gives "world", so the second call returns "hello
        // world"; a later sn 1 clears both.
        for (String key : resultMap.keySet()) resultBuffer.append(resultMap.get(key));
        return resultBuffer.toString();
    }

}
