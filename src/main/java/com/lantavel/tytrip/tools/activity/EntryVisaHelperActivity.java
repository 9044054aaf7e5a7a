/*
 * Shows a banner's HTML content. onInitPage sends request 89 with the bannerId extra, and a
 * successful answer's content is wrapped between a template read from a classpath resource and a
 * fixed closing tail before it is loaded into the page. A failure, whether an error status or a
 * failed request, loads an empty string instead.
 */
package com.lantavel.tytrip.tools.activity;

import okhttp3.Request;
import okhttp3.Response;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.tools.screens.VisaHelperFragment;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.lantavel.tytrip.app.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EntryVisaHelperActivity extends BaseActivity<VisaHelperFragment> {

    /**
     * Appended after the fetched content, so the page string ends by closing a div, the body and
     * the html element.
     */
    private String htmlTail = "</div></body></html>";
    @Override
    protected Class<VisaHelperFragment> getPageClass() {
        return VisaHelperFragment.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("bannerId", getIntent().getStringExtra("bannerId"));
        RequestFactory.newPlainGetRequest(89, "/visa/v1/getBannerContent", params).setCallback(this).execute();
    }
    public static void start(Activity from, String bannerId) {
        Intent intent = new Intent(from, EntryVisaHelperActivity.class);
        intent.putExtra("bannerId", bannerId);
        from.startActivity(intent);
    }
    @Override
    public void onLoadingChanged(boolean show, int requestCode) {
        // The dialog is shown for any request whatever the show flag says; onRequestDone dismisses
        // it.
        LoadingDialog.getInstance().show(self,"");
    }
    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }
    @Override
    public void onErrorChanged(Request request, Response info, Exception e) {
        super.onErrorChanged(request, info, e);
        if (page != null) {
            page.loadHtmlContent("");
        }
    }
    @Override
    public void onResultChanged(int requestCode, int resultCode, String jsonStr, Bundle extra) {
        if (89 == requestCode) {
            if (200 == resultCode) {
                TypedMap<String, Object> parseVisaPath = JsonHandler.parseVisaPath(jsonStr);
                String fetchName = parseVisaPath.getString("content");
                page.loadHtmlContent(loadTemplate() + fetchName + htmlTail);
            } else {
                showToast(JsonHandler.parseError(jsonStr).getMessage());
                page.loadHtmlContent("");
            }
        }
    }

    /**
     * Reads the template again on each successful answer; any read failure gives an empty prefix
     * rather than an exception.
     */
    private String loadTemplate() {
        InputStream inputStream = getClass().getResourceAsStream("/assets/html/index.html");
        byte[] htmlBytes = readStream(inputStream);
        // new String without a charset decodes with the platform default.
        return htmlBytes != null ? new String(htmlBytes) : "";
    }
    /**
     * Copies the stream into memory one byte at a time and closes the input in every case. A
     * missing resource gives a null stream whose first read throws; that and any other failure is
     * caught, and null is returned.
     */
    private byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try {
            outStream = new ByteArrayOutputStream();
            int b = -1;
            while ((b = inStream.read()) != -1) {
                outStream.write(b);
            }
            data = outStream.toByteArray();
            outStream.close();
        } catch (Exception e) {
            // 读取失败时返回 null
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return data;
    }

}
