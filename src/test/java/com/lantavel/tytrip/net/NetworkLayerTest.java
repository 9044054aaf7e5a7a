/*
 * Sends real requests built by RequestFactory to the API server and checks what each brings back,
 * with a Recorder as the listener that queues every success or error as an Answer for the test
 * thread to wait on. The first test chains its steps on one newly registered account, so each step
 * relies on what the one before left on the server: the login gives the user id, the list size is
 * taken before the delete, and the password change makes the old password fail. The other tests
 * switch the network off and drive a screen's lifecycle, checking what reaches the listener and
 * what happens to the screen's calls.
 */
package com.lantavel.tytrip.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import com.lantavel.tytrip.AppTest;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.ProposalActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.config.RequestListener;
import com.lantavel.tytrip.error.AppException;
import com.lantavel.tytrip.error.RequestException;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.VisaApplication;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The network layer end to end against stubs/api-server: each verb through the app's request classes, the answer read
 * through JsonHandler; the request id and extras carried back; 404, failures and no network reaching the listener;
 * a screen's answer on the UI thread and its calls cancelled when it goes.
 */
public class NetworkLayerTest extends AppTest {

    /** What reached the listener: a success (id, status, body, extras) or an error. */
    static class Answer {
        int id;
        int status;
        String body;
        Bundle extras;
        Exception error;
    }

    /**
     * Keeps successes and errors in a blocking queue so the test thread can wait for a callback
     * from whichever thread delivers it; start, progress and loading callbacks are ignored.
     */
    static class Recorder implements RequestListener {
        final LinkedBlockingQueue<Answer> answers = new LinkedBlockingQueue<>();

        @Override
        public void onStart(Call call) {
        }

        @Override
        public void onSuccess(int requestCode, int httpStatusCode, String responseBody, Bundle extras) {
            Answer a = new Answer();
            a.id = requestCode;
            a.status = httpStatusCode;
            a.body = responseBody;
            a.extras = extras;
            answers.add(a);
        }

        @Override
        public void onError(Request request, Response response, Exception exception) {
            Answer a = new Answer();
            a.error = exception;
            answers.add(a);
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onLoading(boolean show, int id) {
        }

        /**
         * Waits up to 10 seconds and fails the test if nothing arrives. Answers leave the queue in
         * arrival order, and each test waits for one answer before sending the next request, so
         * every take pairs with the request sent just before it.
         */
        Answer take() throws InterruptedException {
            Answer a = answers.poll(10, TimeUnit.SECONDS);
            assertTrue("an answer arrived", a != null);
            return a;
        }
    }

    /**
     * Reads the arguments as key, value pairs: params("userId", "7") gives {userId=7}, and
     * params() gives an empty map. An odd count fails on kv[i + 1] with an index error.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * The full login form the server expects; only the phone and the password change between
     * calls.
     */
    private static Map<String, String> login(String phone, String password) {
        return params("mobile", phone, "password", password, "deviceType", "0", "appVersion", "1.0", "phoneos", "test",
                "device", "test");
    }

    @Test
    public void eachVerbReachesTheServerAndItsAnswerParses() throws Exception {
        String phone = newPhone();
        register(phone, "secret12");
        Recorder rec = new Recorder();

        // POST form, with extras carried back beside the request id
        Bundle extras = new Bundle();
        extras.putString("mark", "login");
        // The extras set on the request come back unchanged in onSuccess, beside request id 2.
        RequestFactory.newFormPostRequest(2, "/accounts/v1/login", login(phone, "secret12")).setExtras(extras)
                .setCallback(rec).execute();
        Answer a = rec.take();
        assertEquals(2, a.id);
        assertEquals(200, a.status);
        assertEquals("login", a.extras.getString("mark"));
        // The user id needed by every later call is read from the login answer's bean object.
        String userId = JsonHandler.parseAccountLogin(a.body).getObject("bean", AddressInfo.class).getName();
        assertFalse(userId.isEmpty());

        // GET with a query string
        RequestFactory.newPlainGetRequest(12, "/exchange/v1/getExchange", params("userId", userId)).setCallback(rec).execute();
        a = rec.take();
        List<VisaApplication> followed = JsonHandler.parseExchangeList(a.body).getList("list", VisaApplication.class);
        // Stored so the delete below can be checked as exactly one fewer followed entry.
        int before = followed.size();
        assertTrue(before > 0);

        // DELETE with a query string (QueryGetRequest)
        String eid = followed.get(0).buildFieldString();
        RequestFactory.newQueryGetRequest(16, "/exchange/v1/deleteCurrency", params("userId", userId, "eid", eid))
                .setCallback(rec).execute();
        assertEquals(200, rec.take().status);
        // Reads the list again, so the delete is checked against the server's state and not only
        // its 200.
        RequestFactory.newPlainGetRequest(12, "/exchange/v1/getExchange", params("userId", userId)).setCallback(rec).execute();
        assertEquals(before - 1, JsonHandler.parseExchangeList(rec.take().body).getList("list", VisaApplication.class).size());

        // PUT form: the new password is the one that logs in now
        RequestFactory.newFormPutRequest(54, "/userInfo/v1/updatePwd",
                params("userId", userId, "password", "secret12", "newpassword", "secret34", "rePassword", "secret34"))
                .setCallback(rec).execute();
        assertEquals(200, rec.take().status);
        // Logging in with the old password now gets 400, and the error body parses to a non-empty
        // message, which proves the PUT changed the password.
        RequestFactory.newFormPostRequest(2, "/accounts/v1/login", login(phone, "secret12")).setCallback(rec).execute();
        a = rec.take();
        assertEquals(400, a.status);
        assertFalse(JsonHandler.parseError(a.body).getMessage().isEmpty());

        // POST multipart with a file part
        File log = new File(app().getCacheDir(), "errorlog-" + phone + ".log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("crash of " + phone);
        }
        // Kept in a variable because the file part has to be added before the callback is set and
        // the request runs.
        com.lantavel.tytrip.net.request.MultipartUploadRequest upload =
                RequestFactory.newMultipartRequest(90, "/accounts/v1/uploadErroMessage", new HashMap<String, String>());
        upload.addFile("file", log);
        upload.setCallback(rec).execute();
        assertEquals(200, rec.take().status);
        assertTrue(apiserver.ApiServer.uploadedErrorLogs().contains("crash of " + phone));
    }

    @Test
    public void missingPathsFailuresAndNoNetworkReachTheListenerAsErrors() throws Exception {
        Recorder rec = new Recorder();
        RequestFactory.newPlainGetRequest(99, "/no/such/path", params()).setCallback(rec).execute();
        assertTrue(rec.take().error instanceof RequestException);

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the layer sends nothing: execute returns null, yet the
        // listener still gets an AppException.
        shadowOf(cm).setActiveNetworkInfo(null);
        Call call = RequestFactory.newPlainGetRequest(13, "/exchange/v1/getCurrency", params()).setCallback(rec).execute();
        assertNull("nothing is sent without a network", call);
        assertTrue(rec.take().error instanceof AppException);
    }

    @Test
    public void aScreenGetsItsAnswerOnTheUiThreadAndItsCallsEndWithIt() throws Exception {
        Intent intent = new Intent(app(), ProposalActivity.class).putExtra("type", "2");
        ActivityController<ProposalActivity> shown = Robolectric.buildActivity(ProposalActivity.class, intent).setup();
        final WebView web = (WebView) shown.get().findViewById(R.id.wb_ac_propsal);
        // Waits until the screen's answer has been loaded into the WebView, which shows it was
        // handed back and used.
        waitFor("the agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.length() > 0);

        // A second instance is destroyed right after setup, while its calls are still listed in
        // callbacks, so each of them has to be cancelled by the teardown.
        ActivityController<ProposalActivity> left = Robolectric.buildActivity(ProposalActivity.class, intent).setup();
        List<Call> calls = left.get().callbacks;
        assertFalse(calls.isEmpty());
        left.pause().stop().destroy();
        for (Call c : calls) {
            assertTrue("the call ends with its screen", c.isCanceled());
        }
        // Runs any main-thread work still posted after the teardown before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
