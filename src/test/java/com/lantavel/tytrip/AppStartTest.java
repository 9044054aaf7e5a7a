/*
 * Drives a first start from the launcher through the splash, the four-page guide and Home's three
 * tabs, then launches again within the same test to check that the guide is not shown once it has
 * been left.
 */
package com.lantavel.tytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import com.lantavel.tytrip.activity.GuideActivity;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LaunchActivity;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start path from the launcher: splash (3 s) → guide on the first run (four pages, skip) → Home with its three tabs;
 * a later start goes from the splash straight to Home; Back twice leaves. Also the README's start command: it saves a
 * screenshot of each screen it reaches under target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void firstStartShowsGuideThenHomeTabsAndLaterStartGoesHome() throws Exception {
        Activity splash = launch();
        assertEquals(LaunchActivity.class, splash.getClass());
        screenshot(splash, "01_splash");
        // 3.5 s runs out the 3 s splash delay with some slack.
        advance(3500);
        assertTrue("the splash closes after its 3 s", splash.isFinishing());

        Activity guide = next();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_ac_guide);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            // 4 s a page lets each page's animations finish before its screenshot.
            advance(4000);
            screenshot(guide, "02_guide_" + (i + 1));
        }
        final View skip = guide.findViewById(R.id.iv_item_jr);
        // Frames are drawn, at most 400 of 16 ms each, so that animation which moves only in
        // onDraw can bring the skip icon in on the last page.
        drawFrames(guide, 400, () -> skip.getVisibility() == View.VISIBLE);
        assertEquals("skip shows on the last page", View.VISIBLE, skip.getVisibility());
        assertTrue(skip.performClick());
        assertTrue(guide.isFinishing());

        Activity home = next();
        assertEquals(HomeActivity.class, home.getClass());
        advance(500);
        screenshot(home, "03_home_tools");
        click(home, R.id.rb_home_assistant);
        screenshot(home, "04_home_assistant");
        click(home, R.id.rb_home_mine);
        screenshot(home, "05_home_mine");

        // The first Back only arms the exit; the second comes with no time advanced in between and
        // closes Home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("one Back stays", !home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("Back twice leaves", home.isFinishing());

        // This launch runs in the same test, after the guide was left, so it takes the path of a
        // later start.
        Activity again = launch();
        advance(3500);
        assertTrue(again.isFinishing());
        assertEquals("a later start goes straight to Home", HomeActivity.class, next().getClass());
    }
}
