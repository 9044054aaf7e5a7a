/*
 * Seeds 41 custom places, then drives a day plan's place picker from a logged-in home. Each
 * accepted place becomes a route row on the plan, and routeName reads those rows back by index.
 * The flow runs search, paging and a not-found add, then the custom-place screen with two input
 * rows. The custom screen's result passes through the picker to the plan via giveResult.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.assistant.activity.CustomPlaceActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The place picker of a day's plan: the places of the journey's cities; typing searches (taps on the loading
 * row do nothing), 40 a page, the next on a pull up; "not found, add" adds the typed name; custom places, several at
 * once, an empty name refused.
 */
public class PlacePickerTest extends AssistantTest {

    /**
     * Reads child i of the route container, so index 0 is the first place added. It assumes every
     * child holds a route-name TextView.
     */
    static String routeName(Activity plan, int i) {
        View route = ((ViewGroup) plan.findViewById(R.id.ll_tripplan_route)).getChildAt(i);
        return ((TextView) route.findViewById(R.id.tv_tripplan_routename)).getText().toString();
    }

    @Test
    public void placesAreListedSearchedPagedAndAddedAsCustom() throws Exception {
        String camp = "营地" + newPhone().substring(6);
        StringBuilder camps = new StringBuilder();
        // 41 comma-joined names, camp+"10" to camp+"50": a page of 40 plus one.
        for (int i = 10; i < 51; i++) {
            camps.append(i > 10 ? "," : "").append(camp).append(i);
        }
        post("/assistant/v1/addCustomPlayViews", "CustomName", camps);
        Activity plan = editDay(openDays(homeLoggedIn(), System.currentTimeMillis()), 0);

        click(plan, R.id.tv_tripplan_addplace);
        Activity places = next();
        PullToRefreshListView ptr = (PullToRefreshListView) places.findViewById(R.id.lv_searchPlace);
        ListView found = ptr.getRefreshableView();
        // With no keyword, the list holds the 3 places of the day's city.
        waitFor("the places of the day's city", () -> items(found) == 3);
        click(places, R.id.ll_searchTitle);
        EditText search = (EditText) places.findViewById(R.id.et_searchTitle_input);
        search.setText(camp);
        // Right after typing, before any result arrives, the list holds only the loading row.
        assertEquals("loading row", 1, items(found));
        // Taps at positions 0 and 1 while loading must neither pick anything nor close the picker.
        found.performItemClick(found.getChildAt(0), 0, 0);
        found.performItemClick(found.getChildAt(1), 1, 0);
        assertFalse(places.isFinishing());
        waitFor("first page found", () -> items(found) == 40);
        pullUp(ptr);
        waitFor("next page", () -> items(found) == 41);

        // No posted name has this suffix, so the empty result offers to add exactly the typed
        // text.
        search.setText(camp + "湖");
        waitFor("nothing found", () -> places.findViewById(R.id.tv_citylist_result).isShown());
        assertEquals("没找到？添加景点\"" + camp + "湖\"", ((TextView) places.findViewById(R.id.tv_citylist_result)).getText().toString());
        click(places, R.id.tv_citylist_result);
        waitFor("added", places::isFinishing);
        giveResult(plan, places);
        // The place added through the not-found row becomes route row 0.
        assertEquals(camp + "湖", routeName(plan, 0));

        click(plan, R.id.ll_tripplan_addplace);
        Activity picker = next();
        click(picker, R.id.tv_placesearch_custom);
        Activity custom = next();
        assertEquals(CustomPlaceActivity.class, custom.getClass());
        // Saving while the first input is still blank must show the empty-name toast.
        click(custom, R.id.ll_title_right);
        waitFor("empty name refused", () -> "名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ViewGroup names = (ViewGroup) custom.findViewById(R.id.ll_searchPlace_input);
        ((EditText) names.getChildAt(0).findViewById(R.id.et_searchPlace_input)).setText(camp + "山");
        // The add button appends a second input row, which is child 1 of the names container.
        click(custom, R.id.iv_customplace_add);
        ((EditText) names.getChildAt(1).findViewById(R.id.et_searchPlace_input)).setText(camp + "谷");
        click(custom, R.id.ll_title_right);
        waitFor("custom places added", custom::isFinishing);
        giveResult(picker, custom);
        assertTrue(picker.isFinishing());
        giveResult(plan, picker);
        // The custom places follow the earlier place, in the order of their input rows.
        assertEquals(camp + "山", routeName(plan, 1));
        assertEquals(camp + "谷", routeName(plan, 2));
    }
}
