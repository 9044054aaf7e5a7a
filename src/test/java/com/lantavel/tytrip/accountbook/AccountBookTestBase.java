package com.lantavel.tytrip.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.AppTest;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.tools.activity.AccountBookActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account-book tests: the way in from Home, the calculator keyboard, popups, set-up over HTTP. */
abstract class AccountBookTestBase extends AppTest {

    /** Logged in, Home's tools tab → the account book tile; waits for the book's detail (39). */
    static AccountBookActivity openBook() throws Exception {
        return openBook(homeLoggedIn());
    }

    static AccountBookActivity openBook(HomeActivity home) throws Exception {
        click(home, R.id.rb_home_tools);
        click(home, R.id.til_tools_accounting);
        AccountBookActivity book = (AccountBookActivity) next();
        waitLoaded(book);
        return book;
    }

    /** Waits for the first answer of 39: entries listed (the list has more than its header), or one of the two panels. */
    static void waitLoaded(Activity book) throws Exception {
        final ListView list = (ListView) book.findViewById(R.id.lv_accountbook_detail);
        final View empty = book.findViewById(R.id.rl_accountbook_add);
        final View members = book.findViewById(R.id.rl_accountbook_addmember);
        waitFor("book detail", () -> list.getCount() > 1 || empty.isShown() || members.isShown());
    }

    /** The book's title → the book choice → the AA tab → the book of that name; the book screen switches to it. */
    static void chooseAaBook(AccountBookActivity book, String name) throws Exception {
        click(book, R.id.tv_accountbook_titlename);
        Activity choice = next();
        click(choice, R.id.rb_bookselection_aa);
        final GridView grid = (GridView) choice.findViewById(R.id.gv_aabook_create);
        waitFor("AA books", () -> grid.getChildCount() > 1);
        tapRow(grid, name);
        assertTrue(choice.isFinishing());
        final TextView title = (TextView) book.findViewById(R.id.tv_accountbook_titlename);
        waitFor("book switched", () -> name.equals(title.getText().toString()));
        settle(); // its detail (39)
    }

    /** Set-up over HTTP: an AA book of the current user with these members besides "我"; returns its cid. */
    static String aaBook(String name, String... members) throws Exception {
        String cid = field(http("POST", "/coins/v1/addCoinInfo", "userId", userId(), "type", "1", "coinName", name), "cid");
        for (String member : members) {
            http("POST", "/coins/v1/addMemberInfo", "cid", cid, "name", member);
        }
        return cid;
    }

    /** Set-up over HTTP: an entry in the book (cid "0" = the default book); AA entries are paid by the member named payer. */
    static void entry(String cid, String genre, String total, String memo, String payer) throws Exception {
        JSONObject coins = new JSONObject().put("cid", cid).put("userId", userId()).put("coinTotal", total)
                .put("currency", "CNY").put("date", "" + System.currentTimeMillis()).put("memo", memo)
                .put("type", "0".equals(genre) ? "0" : "1").put("genre", genre);
        if (payer == null) {
            http("POST", "/coins/v1/addUserCoinInfo", "coins", coins.toString());
            return;
        }
        JSONArray members = new JSONArray(http("GET", "/coins/v1/getMemberInfo", "cid", cid));
        for (int i = 0; i < members.length(); i++) {
            if (payer.equals(members.getJSONObject(i).getString("name"))) {
                coins.put("coinFrom", members.getJSONObject(i).getString("mid"));
            }
        }
        http("POST", "/coins/v1/addUserCoinInfoByAA", "coins", coins.toString());
    }

    static String userId() {
        return ((SAApplication) app()).getUserInfo().getName();
    }

    /** Taps the keys with these labels on the activity's calculator keyboard, as a finger would. */
    static void keys(Activity activity, String... labels) {
        KeyboardView view = (KeyboardView) activity.findViewById(R.id.keyboard_accounting);
        for (String label : labels) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : view.getKeyboard().getKeys()) {
                if (label.equals(String.valueOf(k.label))) {
                    key = k;
                }
            }
            assertNotNull("key " + label, key);
            float x = view.getPaddingLeft() + key.x + key.width / 2f;
            float y = view.getPaddingTop() + key.y + key.height / 2f;
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types an amount digit by digit. */
    static void amount(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            keys(activity, String.valueOf(c));
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps this day of the shown month in the calendar popup. */
    static void pickDay(int day) {
        View calendar = popup().getContentView().findViewById(R.id.calendarView);
        TextView cell = findText(calendar, String.valueOf(day));
        assertNotNull("day " + day, cell);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getTag() != null) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of an AdapterView whose text (somewhere in the row) is this. */
    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row at this adapter position (it must be on screen). */
    static void tapAt(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Set-up over HTTP (the server's data, not under test): a POST form or a GET, answer as text. */
    static String http(String method, String path, String... pairs) throws Exception {
        String host = apiserver.ApiServer.ensureStarted();
        Request.Builder request;
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < pairs.length; i += 2) {
                form.add(pairs[i], pairs[i + 1]);
            }
            request = new Request.Builder().url(host + path).post(form.build());
        } else {
            StringBuilder url = new StringBuilder(host + path + "?");
            for (int i = 0; i < pairs.length; i += 2) {
                url.append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
            }
            request = new Request.Builder().url(url.toString()).method(method, null);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            assertEquals(path + ": " + body, 200, response.code());
            return body;
        }
    }

    static String field(String json, String name) throws Exception {
        return new JSONObject(json).getString(name);
    }
}
