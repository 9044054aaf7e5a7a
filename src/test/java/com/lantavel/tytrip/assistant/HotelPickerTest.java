/*
 * Seeds the server with 41 custom hotels, then walks one logged-in user's day plan through the
 * hotel picker twice. The first pass goes plan → HotelSearchActivity → a picked row → plan. The
 * second goes plan → HotelSearchActivity → CustomHotelActivity and back through both, with
 * giveResult handing each finishing screen's result to the screen beneath it. The hotel TextView
 * is looked up once on the plan and re-read after each return.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.activity.CustomHotelActivity;
import com.lantavel.tytrip.assistant.activity.HotelSearchActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The hotel picker of a day's plan: the hotels of the day's city, keyword search 40 a page with the next on
 * a pull up, a pick becomes the day's hotel; a custom hotel (an empty name refused) replaces it.
 */
public class HotelPickerTest extends AssistantTest {

    @Test
    public void hotelIsPickedFromSearchOrAddedAsCustom() throws Exception {
        // The newPhone suffix makes the name unique to this run, so the keyword search matches
        // only the hotels posted here.
        String inn = "客栈" + newPhone().substring(6);
        StringBuilder inns = new StringBuilder();
        // i runs from 10 to 50, giving 41 names (inn+"10" … inn+"50") joined by commas with none
        // in front: one full page of 40 plus one more.
        for (int i = 10; i < 51; i++) {
            inns.append(i > 10 ? "," : "").append(inn).append(i);
        }
        post("/assistant/v1/addCustomHotels", "CustomName", inns);
        Activity plan = editDay(openDays(homeLoggedIn(), System.currentTimeMillis()), 0);
        TextView hotel = (TextView) plan.findViewById(R.id.tv_tripplan_hotel);

        click(plan, R.id.ll_tripplan_hotel);
        Activity hotels = next();
        assertEquals(HotelSearchActivity.class, hotels.getClass());
        PullToRefreshListView ptr = (PullToRefreshListView) hotels.findViewById(R.id.lv_hotelsearch);
        ListView found = ptr.getRefreshableView();
        // Before any keyword is typed, the list holds the 2 hotels of the day's city.
        waitFor("the hotels of the day's city", () -> items(found) == 2);
        click(hotels, R.id.ll_searchTitle);
        ((EditText) hotels.findViewById(R.id.et_searchTitle_input)).setText(inn);
        waitFor("first page found", () -> items(found) == 40);
        pullUp(ptr);
        // Only the second page can bring the count from 40 to 41.
        waitFor("next page", () -> items(found) == 41);
        // Row 41 is the last hotel loaded, and the assertion below expects it to be inn+"50", the
        // last name posted.
        tapRow(found, 41);
        assertTrue(hotels.isFinishing());
        giveResult(plan, hotels);
        assertEquals(inn + "50", hotel.getText().toString());

        click(plan, R.id.ll_tripplan_hotel);
        hotels = next();
        click(hotels, R.id.tv_hotelsearch_custom);
        Activity custom = next();
        assertEquals(CustomHotelActivity.class, custom.getClass());
        EditText name = (EditText) custom.findViewById(R.id.et_searchPlace_input);
        // The custom screen opens filled with the day's current hotel, which is the one just
        // picked.
        assertEquals("the day's hotel to edit", inn + "50", name.getText().toString());
        name.setText("");
        click(custom, R.id.ll_title_right);
        // Saving with a blank name must only show the toast and leave the screen open.
        waitFor("empty name refused", () -> "名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        name.setText(inn + "别院");
        click(custom, R.id.ll_title_right);
        waitFor("custom hotel added", custom::isFinishing);
        giveResult(hotels, custom);
        assertTrue(hotels.isFinishing());
        giveResult(plan, hotels);
        assertEquals(inn + "别院", hotel.getText().toString());
    }
}
