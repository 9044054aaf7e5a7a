package com.lantavel.tytrip.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import com.lantavel.tytrip.AppTest;

/** Helper of the mine tests: an activity brought back to the front. */
public abstract class MineTestBase extends AppTest {

    /** The activity comes back to the front (the screen above it closed), as the system pauses and resumes it. */
    static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        advance(100);
    }
}
