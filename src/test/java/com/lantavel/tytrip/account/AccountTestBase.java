package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.lantavel.tytrip.AppTest;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.model.AddressInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account tests: the login screen from the mine tab, typing, toasts, popups, the current user. */
abstract class AccountTestBase extends AppTest {

    /** Home's mine tab (signed out) → the login icon → the login screen. */
    static Activity openLogin(HomeActivity home) throws Exception {
        click(home, R.id.rb_home_mine);
        click(home, R.id.iv_fg_mine_login_no);
        Activity login = next();
        assertEquals(LoginRegistrationActivity.class, login.getClass());
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text (answers come from OkHttp's threads). */
    static void toast(String expected) throws Exception {
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static AddressInfo user() {
        return ((SAApplication) app()).getUserInfo();
    }

    /** Waits until the app asks for this activity (e.g. after a server answer), then starts it. */
    static Activity nextOf(Class<? extends Activity> type) throws Exception {
        waitFor(type.getSimpleName(), () -> {
            Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return top != null && top.getComponent() != null && type.getName().equals(top.getComponent().getClassName());
        });
        return next();
    }

    /** The activity comes back to the front (the one above it closed). */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
