package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.example.standin.StandIn;
import com.example.util.OverallSituationData;
import com.example.util.SharedHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** the five tabs as MainEntranceActivity drives them, and the H5 tabs' WebView. */
public class MainEntranceTabsTest extends AppTestBase {
    /**
     * The shadow of the main looper, shared by tap and the timed idles, so clicks and delayed tab
     * switches run on the same queue.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private static String title(MainEntranceActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title_content)).getText().toString();
    }

    /**
     * Clicks the view, then runs every main-looper task that is already due; delayed work such as
     * the fault switch still needs idleFor.
     */
    private void tap(MainEntranceActivity a, int id) {
        a.findViewById(id).performClick();
        looper.idle();
    }

    @Test
    public void tabsSwitchFragmentTitleSelectionAndBadge() {
        MainEntranceActivity a = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        FragmentManager fm = a.getSupportFragmentManager();
        View faultBadge = a.findViewById(R.id.tab_menu_fault_num);
        // The badge is forced visible first, so that the fault tap can be seen hiding it.
        faultBadge.setVisibility(View.VISIBLE);

        tap(a, R.id.ly_tab_menu_fault);
        assertEquals(0, a.fManagerhomepageKey); // the fault tab switches 500 ms later
        looper.idleFor(Duration.ofMillis(500));
        assertEquals(1, a.fManagerhomepageKey);
        assertEquals("故障", title(a));
        assertTrue(a.findViewById(R.id.tab_menu_fault).isSelected());
        assertFalse(a.findViewById(R.id.tab_menu_homepage).isSelected());
        assertEquals(View.INVISIBLE, faultBadge.getVisibility());
        assertTrue(fm.findFragmentByTag("HomePageFragment").isHidden());
        // The fault and device tabs both read the same static fg2 WebView; each switch loads its
        // own page there and registers the SysClientJs bridge with JavaScript enabled.
        ShadowWebView web = shadowOf(MainEntranceActivity.fg2.webView);
        assertEquals("https://sdcweekly.com/peiwangh5/#/pages/tabbar/tabbar-2/tabbar-2", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("SysClientJs") instanceof NativePlugin);
        assertTrue(MainEntranceActivity.fg2.webView.getSettings().getJavaScriptEnabled());

        // Unlike the fault tab, the device tab switches at once, without the 500 ms wait.
        tap(a, R.id.ly_tab_menu_device);
        assertEquals(2, a.fManagerhomepageKey);
        assertEquals("项目", title(a));
        assertTrue(a.findViewById(R.id.tab_menu_device).isSelected());
        web = shadowOf(MainEntranceActivity.fg2.webView);
        assertEquals("https://sdcweekly.com/peiwangh5/#/pages/tabbar/tabbar-4/tabbar-4", web.getLastLoadedUrl());
        // a 101 result of the threshold screen reaches the page's callback with the quoted code
        a.onActivityResult(1, 101, new Intent().putExtra("deviceCode", "183220010001").putExtra("callback", "onSetValue"));
        assertEquals("javascript:onSetValue(\"183220010001\")", web.getLastLoadedUrl());

        // The settings tab shows its own fragment and hides the H5 one.
        tap(a, R.id.ly_tab_menu_myself);
        assertEquals(3, a.fManagerhomepageKey);
        assertEquals("设置", title(a));
        assertFalse(fm.findFragmentByTag("MySelfFragment").isHidden());
        assertTrue(MainEntranceActivity.fg2.isHidden());

        // The plus tab only starts CustomizedOptionActivity; the selection stays on the settings
        // tab.
        tap(a, R.id.ly_tab_menu_plus);
        assertEquals(CustomizedOptionActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.findViewById(R.id.tab_menu_myself).isSelected());

        tap(a, R.id.ly_tab_menu_homepage);
        assertEquals(0, a.fManagerhomepageKey);
        // The home title is OverallSituationData.ProjectDesc, not a fixed string.
        assertEquals(OverallSituationData.ProjectDesc, title(a));
        assertFalse(a.findViewById(R.id.tab_menu_myself).isSelected());

        // switching again replaces each tab's fragment instead of piling them up
        tap(a, R.id.ly_tab_menu_fault);
        looper.idleFor(Duration.ofMillis(500));
        tap(a, R.id.ly_tab_menu_device);
        tap(a, R.id.ly_tab_menu_myself);
        tap(a, R.id.ly_tab_menu_homepage);
        assertEquals(3, fm.getFragments().size());
    }

    @Test
    public void megLogoAndNotificationChooseTheTab() {
        // "20" must open on the fault tab (key 1) once the 500 ms delay has run; "7" stays on home
        // (key 0).
        for (String logo : new String[]{"20", "7"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainEntranceActivity.class).putExtra("MEGLOGO", logo);
            ActivityController<MainEntranceActivity> c = Robolectric.buildActivity(MainEntranceActivity.class, intent).setup();
            looper.idleFor(Duration.ofMillis(500));
            assertEquals(logo.equals("20") ? 1 : 0, c.get().fManagerhomepageKey);
            assertTrue(c.get().findViewById(logo.equals("20") ? R.id.tab_menu_fault : R.id.tab_menu_homepage).isSelected());
            if (logo.equals("20")) {
                // entering again from a notification goes back to the home tab, once
                SharedHelper.getInstance(c.get()).savePS("is_enter_from_notification", true);
                // A full stop and restart runs the resume path, which reads the flag saved just
                // before, switches to home and writes the flag back as false.
                c.pause().stop().restart().resume();
                looper.idle();
                assertEquals(0, c.get().fManagerhomepageKey);
                assertEquals(OverallSituationData.ProjectDesc, title(c.get()));
                assertFalse(SharedHelper.getInstance(c.get()).readBooleanPS("is_enter_from_notification"));
            }
        }
        // only a start without MEGLOGO asks for the line tree
        for (StandIn.Request r : standIn.requests()) {
            // Both starts in this test carry MEGLOGO, so any recorded request ending in line/tree
            // fails it.
            assertFalse(r.path.endsWith("line/tree"));
        }
    }
}
