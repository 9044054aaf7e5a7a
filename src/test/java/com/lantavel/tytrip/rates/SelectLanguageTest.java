package com.lantavel.tytrip.rates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.model.RankedItem;
import com.lantavel.tytrip.tools.activity.SelectLanguageActivity;
import org.junit.Test;

/**
 * Job: the language choice of the translation screen. The common languages and the lettered list come from the
 * server with the two languages in use checked; tapping one in use does nothing; a language picked for the right side
 * (from the common ones) and for the left side (from the lettered list) shows, stays for the next visit and is the
 * one translated into.
 */
public class SelectLanguageTest extends RatesTestBase {

    private static final java.util.function.Function<Object, String> NAME =
            o -> o instanceof FlightTicket ? ((FlightTicket) o).buildFieldString() : null;

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the language list from the translation screen's language text and waits for the server's lists. */
    private static Activity choose(Activity translation, int languageText) throws Exception {
        click(translation, languageText);
        Activity languages = next();
        assertEquals(SelectLanguageActivity.class, languages.getClass());
        ListView all = (ListView) languages.findViewById(R.id.indexableListView);
        waitFor("the languages", () -> all.getAdapter().getCount() > 8);
        return languages;
    }

    @Test
    public void pickedLanguagesShowStayAndAreTranslatedInto() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_tools);
        click(home, R.id.til_tools_translation);
        Activity tr = next();

        Activity languages = choose(tr, R.id.tv_translation_rightLanguage);
        ListView common = (ListView) languages.findViewById(R.id.lvfsv_currency_header);
        assertEquals("常用语言, 中文 英语 日语 韩语, 语言列表", 6, common.getAdapter().getCount());
        int chinese = positionOf(common, NAME, "中文");
        assertTrue("in use", ((CheckBox) row(common, chinese).findViewById(R.id.cb_currency)).isChecked());
        tapRow(common, chinese);
        assertFalse("a language in use is not picked again", languages.isFinishing());
        tapRow(common, positionOf(common, NAME, "日语"));
        assertTrue(languages.isFinishing());
        giveResult(tr, languages);
        assertEquals("日语", text(tr, R.id.tv_translation_rightLanguage));
        assertEquals("日本語", text(tr, R.id.tv_translation_speakRight));

        languages = choose(tr, R.id.tv_translation_leftLanguage);
        ListView all = (ListView) languages.findViewById(R.id.indexableListView);
        tapRow(all, positionOf(all, NAME, "法语"));
        giveResult(tr, languages);
        assertEquals("法语", text(tr, R.id.tv_translation_leftLanguage));

        tr.finish();
        click(home, R.id.til_tools_translation);
        Activity again = next();
        assertEquals("法语", text(again, R.id.tv_translation_leftLanguage));
        assertEquals("日语", text(again, R.id.tv_translation_rightLanguage));
        EditText input = (EditText) again.findViewById(R.id.custom_input);
        input.setText("Bonjour");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = (ListView) again.findViewById(R.id.lv_translation);
        waitFor("translated into Japanese", () -> list.getAdapter().getItem(1) instanceof RankedItem);
        assertEquals("[jp] Bonjour", ((RankedItem) list.getAdapter().getItem(1)).getResult());
    }
}
