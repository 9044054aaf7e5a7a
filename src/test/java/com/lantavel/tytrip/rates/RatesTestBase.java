package com.lantavel.tytrip.rates;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.lantavel.tytrip.AppTest;

/**
 * Helpers of the rates-area tests: keys pressed on the app's calculator keyboard as a finger would, list rows found and
 * tapped, and a child screen's result handed back to the screen that asked for it.
 */
public abstract class RatesTestBase extends AppTest {

    /** Taps each character's key on the keyboard view (touch down and up at the key's centre). */
    protected static void type(KeyboardView view, String keys) {
        for (char c : keys.toCharArray()) {
            tap(view, c);
        }
    }

    protected static void tap(KeyboardView view, int code) {
        Keyboard.Key key = null;
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                key = k;
            }
        }
        assertNotNull("key " + code, key);
        float x = view.getPaddingLeft() + key.x + key.width / 2f;
        float y = view.getPaddingTop() + key.y + key.height / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first list position whose item, read by {@code reader}, gives {@code text}. */
    protected static int positionOf(ListView list, java.util.function.Function<Object, String> reader, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && text.equals(reader.apply(item))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a list row as a finger would: scrolled into view, then its item click. */
    protected static void tapRow(ListView list, int position) {
        list.setSelection(position);
        advance(50);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " shown", row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
