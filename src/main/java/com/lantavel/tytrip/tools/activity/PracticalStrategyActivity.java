/*
 * Shows a travel strategy article as HTML, taken either from local storage or from the server.
 * onInitPage reads sid, type and from out of the launching intent: a from of "strategy_cache"
 * starts a background StrategyHtmlRunnable with a lazily created TripDao, and any other value
 * sends request 76. A successful response has its markup restyled and its content field extracted.
 * The page then loads that content between the head read from a bundled HTML resource and htmlEnd.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.tools.screens.StrategyWebActivity;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class PracticalStrategyActivity extends BaseActivity<StrategyWebActivity> {

    /**
     * Appended after the content to close the div, body and html tags.
     */
    String htmlEnd = "</div></body></html>";
    /**
     * Created on the first cache load and reused on later ones.
     */
    TripDao loader;

    Handler handler = new PracticalStrategyHandler(this);

    @Override
    protected Class<StrategyWebActivity> getPageClass() {
        return StrategyWebActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        String from = getIntent().getStringExtra("from");
        // Only the exact value "strategy_cache" selects the local path; a missing or different
        // from value fetches from the network.
        if("strategy_cache".equals(from)){
            loadFromCache(getIntent().getStringExtra("sid"), getIntent().getStringExtra("type"));
        }else{
            requestMenu(getIntent().getStringExtra("sid"), getIntent().getStringExtra("type"));
        }
    }

    /**
     * 开启当前页面
     * @param activity
     * @param sid
     * @param type
     * @param from
     * @param title
     */
    public static void start(Activity activity, String sid, String type, String from, String title){
        Intent intent = new Intent(activity, PracticalStrategyActivity.class);
        intent.putExtra("sid", sid);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    private void requestMenu(String sid, String type){
        Map<String, String> map = new HashMap<>();
        map.put("sid", sid);
        map.put("type", type);
        RequestFactory.newPlainGetRequest(76, "/strategy/v1/getStratefyMenu", map).setCallback(self).execute();
    }

    private void loadFromCache(String sid, String type){
        // The dialog is shown before the worker thread starts; its message tells the user that no
        // data traffic is used.
        LoadingDialog.getInstance().show(this, "加载中，不耗流量……");
        if(loader == null){
            loader = new TripDao(activityContext);
        }
        // The read runs on a new thread so the main thread stays free.
        new Thread(new StrategyHtmlRunnable(this, sid, type)).start();
    }

    @Override
    public void onLoadingChanged(boolean loading, int requestId) {
        LoadingDialog.getInstance().show(this, "");
    }

    @Override
    public void onRequestDone(int requestId) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestId, int statusCode, String contentString, Bundle requestArgs) {
        if (76 == requestId) {
            if (HttpURLConnection.HTTP_OK == statusCode) {
                // 统一列表圆点样式并去掉缩进
                contentString = contentString.replace("\"", "'")
                        .replace("font-size:19px;line-height:150%;font-family:Wingdings;color:#F55238", "background: rgb(255, 0, 0); width: 10px; height: 10px; color: rgb(245, 82, 56); line-height: 10px; font-family: Wingdings; font-size: 10px; display: inline-block;margin-right:10px")
                        .replace("font-size:19px;line-height:150%;font-family:Wingdings;color:red", "background: rgb(255, 0, 0); width: 10px; height: 10px; color: rgb(245, 82, 56); line-height: 10px; font-family: Wingdings; font-size: 10px; display: inline-block;margin-right:10px")
                        .replace("margin-left:28px;", "").replace("margin-left: 28px;", "");
                TypedMap<String, Object> map = JsonHandler.parseContentOnly(contentString);
                // A missing or empty content field gives an empty body, so the page still loads
                // the head and the closing tags.
                String content = TextUtils.isEmpty(map.getString("content")) ? "" : map.getString("content");
                page.loadHtml(getHtmlHead() + content + htmlEnd);
            } else {
                showToast(JsonHandler.parseError(contentString).getMessage());
            }
        }
    }

    final String getHtmlHead(){
        // Loads through the class loader, not AssetManager. If the resource is missing, in is
        // null, readAll returns null after its caught exception, and the head becomes an empty
        // string.
        InputStream in = getClass().getResourceAsStream("/assets/html/index.html");
        byte[] data = readAll(in);
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {}
        // Decoded with the platform default charset.
        return data != null ? new String(data) : "";
    }

    private byte[] readAll(InputStream in){
        // Reads one byte at a time until -1. Because data is assigned only after the loop, any
        // exception discards the partial output and null is returned. The caller closes the
        // stream.
        byte[] data = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch = 0;
            while((ch = in.read()) != -1){
                out.write(ch);
            }
            data = out.toByteArray();
            out.close();
        }catch(Exception e){}
        return data;
    }

}
