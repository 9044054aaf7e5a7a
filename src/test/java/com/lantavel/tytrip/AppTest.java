package com.lantavel.tytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.EditText;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.config.HttpClient;
import com.lantavel.tytrip.util.PreferenceUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: the stand-in server (stubs/api-server) started once per JVM, the launcher found from the
 * manifest, activities followed as the app starts them, waiting for answers that arrive on OkHttp's threads, screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The screens this test started; they close when it ends, as the system would close them. */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        apiserver.ApiServer.ensureStarted();
    }

    /**
     * Closes the screens the test left open, so that their requests, clocks and receivers end with the test and
     * don't reach the next one (Robolectric keeps the app's statics and threads from test to test).
     */
    @After
    public void closeScreens() throws Exception {
        settle();
        for (int i = shown.size() - 1; i >= 0; i--) {
            try {
                shown.get(i).destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen the test closed itself
            }
        }
        shown.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the manifest's MAIN/LAUNCHER filter names, started as the launcher starts it. */
    protected static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        assertEquals("one MAIN/LAUNCHER activity", 1, found.size());
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return track(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    private static <C extends ActivityController<? extends Activity>> C track(C controller) {
        shown.add(controller);
        return controller;
    }

    /** Starts the activity that the app last asked for (from any activity or the application). */
    protected static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return start(intent);
    }

    protected static Activity start(Intent intent) throws Exception {
        assertNotNull("a screen of the app, not " + intent, intent.getComponent());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return track(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    /** Home as a later start reaches it: launcher → splash (3 s) → Home (the first-run guide counted as seen). */
    protected static HomeActivity home() throws Exception {
        PreferenceUtil.putBoolean(app(), "is_first", false);
        launch();
        advance(3500);
        Activity home = next();
        assertEquals(HomeActivity.class, home.getClass());
        return (HomeActivity) home;
    }

    /** A phone number no test used before. */
    protected static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Set-up, not under test: an account on the server, registered over HTTP with the code the server issued. */
    protected static void register(String phone, String password) throws Exception {
        String host = apiserver.ApiServer.ensureStarted();
        OkHttpClient http = new OkHttpClient();
        http.newCall(new okhttp3.Request.Builder().url(host + "/valideCode/getValideCode?type=0&mobile=" + phone).build())
                .execute().close();
        String code = apiserver.ApiServer.lastValidationCode(phone);
        FormBody form = new FormBody.Builder().add("mobile", phone).add("password", password).add("validCode", code)
                .add("deviceType", "0").add("appVersion", "1.0").add("phoneos", "test").add("device", "test").build();
        assertEquals(200, http.newCall(new okhttp3.Request.Builder().url(host + "/accounts/v1/regist").post(form).build())
                .execute().code());
    }

    /** A new account, logged in through the app: Home's mine tab → login icon → login tab, phone and password typed, 登录. */
    protected static HomeActivity homeLoggedIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret12");
        HomeActivity home = home();
        click(home, R.id.rb_home_mine);
        click(home, R.id.iv_fg_mine_login_no);
        Activity login = next();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret12");
        click(login, R.id.tv_login_login);
        waitFor("login", () -> ((SAApplication) app()).getUserInfo() != null);
        assertTrue(login.isFinishing());
        return home;
    }

    /**
     * Runs the main looper until the condition holds (answers come from OkHttp's threads), at most 20 s. The app's
     * clock moves on by a frame each round, as it does while a user waits; a condition that throws counts as not yet.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Throwable last = null;
            try {
                if (condition.call()) {
                    return;
                }
            } catch (AssertionError | RuntimeException notYet) {
                last = notYet;
            }
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out waiting for " + what, last);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Waits, as a user would, until the app's requests in flight are answered and their answers shown (a screen's
     * reload triggered by another screen's broadcast has no sign of its own to wait for).
     */
    protected static void settle() throws Exception {
        OkHttpClient client = ReflectionHelpers.getField(HttpClient.getInstance(), "httpClient");
        waitFor("requests answered", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run (animations, countdowns, delayed posts). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the activity frame by frame (views that animate in onDraw move on only when drawn), at most n frames. */
    protected static void drawFrames(Activity activity, int n, Callable<Boolean> until) throws Exception {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n && !until.call(); i++) {
            advance(16);
            root.draw(canvas);
        }
    }

    /** The row view at list position {@code position} (header rows counted), scrolled into view and laid out. */
    protected static View row(AdapterView<?> list, int position) {
        advance(100);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            advance(100);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    /** A finger dragging {@code dy} pixels over the view (down when positive) and letting go. */
    protected static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        advance(100);
    }

    /** The popup window the app showed last, or null. */
    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Hands the finished child's result back to {@code parent} through onActivityResult, as the system does. */
    protected static void giveResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        advance(100);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        assertTrue("view " + id + " is shown", view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new empty file under target/test-files/ (gone when the JVM ends), for what a run hands the app or a stand-in. */
    protected static File newFile(String prefix, String suffix) throws java.io.IOException {
        File dir = new File("target/test-files");
        dir.mkdirs();
        File file = File.createTempFile(prefix, suffix, dir);
        file.deleteOnExit();
        return file;
    }

    /** Saves what the activity shows as target/screenshots/NAME.png (needs @GraphicsMode(NATIVE) on the test). */
    protected static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }
}
