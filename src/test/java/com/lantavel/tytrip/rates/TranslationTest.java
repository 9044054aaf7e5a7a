/*
 * Writes an account properties file for the speech services and points a system property at it,
 * then opens the translation screen from the tools tab. The screen's toasts, popup windows and
 * list items are then checked against typed and spoken input. A second system property sets the
 * text each speech step yields; the After method clears both properties. The exchanges made here
 * are then checked on a new instance of the screen, cleared there, and checked empty again on one
 * more instance.
 */
package com.lantavel.tytrip.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.model.RankedItem;
import com.lantavel.tytrip.tools.activity.TranslationActivity;
import java.io.File;
import java.io.FileWriter;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: voice translation from the tools tab (Chinese on the left, English on the right when no trip language is stored).
 * Empty text is refused; typed text, speech on the left (iFlytek) and on the right (Nuance) are translated by the
 * server; reading a result aloud is refused, as the TTS licence check fails without SinoVoice's licence server; the
 * exchanges are kept and shown again; clear all empties them after a confirm.
 */
public class TranslationTest extends RatesTestBase {

    /**
     * Removes both properties after every test, so they do not carry into later tests that run in
     * the same JVM.
     */
    @After
    public void clearRun() {
        System.clearProperty("stub.speech.result");
        System.clearProperty("hcicloud.account.file");
    }

    /**
     * Formats each RankedItem as "text = result; " in list order and skips other items, giving for
     * example "你好 = [en] 你好;".
     */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RankedItem) {
                s.append(((RankedItem) item).getText()).append(" = ").append(((RankedItem) item).getResult()).append("; ");
            }
        }
        return s.toString().trim();
    }

    /**
     * The 100 ms advance lets the work the screen schedules at start run, for example the failed
     * licence toast asserted in the test, before the caller checks the screen.
     */
    private static Activity openTranslation(HomeActivity home) throws Exception {
        click(home, R.id.til_tools_translation);
        Activity activity = next();
        assertEquals(TranslationActivity.class, activity.getClass());
        advance(100);
        return activity;
    }

    @Test
    public void typedAndSpokenTextIsTranslatedAndKeptButNotReadAloudWithoutLicence() throws Exception {
        // Its path goes into the hcicloud.account.file property before the screen opens, so the
        // screen reads these settings when it starts.
        File account = newFile("hcicloud", ".properties");
        try (FileWriter w = new FileWriter(account)) {
            w.write("cloudUrl=http://127.0.0.1:18080/tts\ndeveloperKey=dev\nappKey=app\n");
        }
        System.setProperty("hcicloud.account.file", account.getPath());

        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_tools);
        // Cleared so the latest toast can only come from opening the translation screen.
        ShadowToast.reset();
        Activity tr = openTranslation(home);
        assertEquals("the licence check fails", app().getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("中文", ((TextView) tr.findViewById(R.id.tv_translation_leftLanguage)).getText().toString());
        assertEquals("英语", ((TextView) tr.findViewById(R.id.tv_translation_rightLanguage)).getText().toString());
        ListView list = (ListView) tr.findViewById(R.id.lv_translation);

        EditText input = (EditText) tr.findViewById(R.id.custom_input);
        // Text of only spaces counts as empty and is refused with a toast.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
        input.setText("你好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The result carries the target language tag, here [en] for the default right side.
        waitFor("typed text translated", () -> rows(list).equals("你好 = [en] 你好;"));

        System.setProperty("stub.speech.result", "火车站在哪里");
        click(tr, R.id.ll_translation_speakLeft);
        // The recording popup is the latest popup window shown by the application.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(pop.findViewById(R.id.rl_translation_recording).isShown());
        pop.findViewById(R.id.tv_translation_end).performClick(); // 说完了
        waitFor("speech translated", () -> rows(list).startsWith("火车站在哪里 = [en] 火车站在哪里;"));
        TextView heard = (TextView) pop.findViewById(R.id.tv_translation_result);
        assertTrue(heard.isShown());
        assertEquals("火车站在哪里", heard.getText().toString());
        // 2100 ms is just past the 2 s after which the popup closes.
        advance(2100);
        assertFalse("the popup closes after 2 s", pop.isShown());

        System.setProperty("stub.speech.result", "Where is the station");
        click(tr, R.id.ll_translation_speakRight);
        // No end button is tapped on the right side; the recording stops by itself once this time
        // has passed.
        advance(3100); // the speaker stops talking
        waitFor("English speech translated", () -> rows(list).startsWith("Where is the station = [zh] Where is the station;"));
        advance(6000);

        ShadowToast.reset();
        // Newer exchanges are listed above older ones, which puts the typed 你好 at position 3.
        tapRow(list, 3); // 你好
        assertEquals("no player without the licence", "播放器内部状态错误", ShadowToast.getTextOfLatestToast());
        Drawable voice = row(list, 3).findViewById(R.id.iv_translation_voice).getBackground();
        assertFalse("not read aloud", voice instanceof AnimationDrawable && ((AnimationDrawable) voice).isRunning());

        tr.finish();
        Activity again = openTranslation(home);
        ListView kept = (ListView) again.findViewById(R.id.lv_translation);
        // The new instance shows the same exchanges in the same order.
        assertEquals(rows(list), rows(kept));
        click(again, R.id.ll_title_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_popcenter_query).performClick(); // 确定清除全部内容
        // The list is empty right after the confirm, without reopening the screen.
        assertEquals("", rows(kept));
        again.finish();
        // A fresh instance is empty too, so the clear also removed the stored exchanges.
        assertEquals("", rows((ListView) openTranslation(home).findViewById(R.id.lv_translation)));
    }
}
