package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import androidx.test.platform.app.InstrumentationRegistry;
import com.lantavel.tytrip.AppTest;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the mine tests: list rows, a finger's drag, the popup shown, an activity brought back to the front. */
public abstract class MineTestBase extends AppTest {

    /** The row view at {@code position} of the list (header rows counted), scrolled into view. */
    static View row(AbsListView list, int position) {
        list.setSelection(position);
        advance(100);
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, v);
        return v;
    }

    /** A finger dragging {@code dy} pixels over the view (down when positive) and letting go. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        advance(100);
    }

    /** The popup window the app shows now. */
    static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup is shown", p);
        return p;
    }

    /** The activity comes back to the front (the screen above it closed), as the system pauses and resumes it. */
    static void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        advance(100);
    }
}
