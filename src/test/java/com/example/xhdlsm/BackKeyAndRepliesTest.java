/*
 * Each test builds a resumed MainEntranceActivity through start() and drives it directly. Keys and
 * touches go to onKeyDown and onTouchEvent, and replies go straight into the static
 * mainEntrancehandler. Robolectric shadows then report task moves, started intents, dialogs,
 * toasts, WebView history and keyboard visibility.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.example.util.OverallSituationData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** back key, getMacSms, the feedback and fault-assessment replies, dates, touch. */
public class BackKeyAndRepliesTest extends AppTestBase {
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private static MainEntranceActivity start() {
        return Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
    }

    @Test
    public void backWalksWebHistoryOnH5TabsElseMovesTaskToBack() {
        MainEntranceActivity home = start();
        // On the home tab the back key is consumed, and the task moves to the background instead
        // of finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());

        MainEntranceActivity a = start();
        a.findViewById(R.id.ly_tab_menu_fault).performClick();
        // The idle lets the tab switch and the WebView's first load settle before its history is
        // set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WebView web = MainEntranceActivity.fg2.webView;
        // Two history entries give the WebView a page to go back to, so the first back calls
        // goBack once and keeps the task in front.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://sdcweekly.com/peiwangh5/#/pages/fault/detail");
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(shadowOf(a).isTaskMovedToBack());
        // After that single goBack nothing is left behind the first entry, so the count stays 1,
        // back moves the task to the background, and the activity is still not finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)); // at the first page
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertFalse(a.isFinishing());
    }

    @Test
    public void macSmsDialogStartsMacSmsActivityWithType() {
        MainEntranceActivity a = start();
        a.getMacSms(2);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("检测到您使用的设备与注册设备不同，是否更换?", PermissionChainTest.message(d));
        // Confirming starts MacSmsActivity with the type passed to getMacSms, here 2, and
        // dismisses the dialog.
        d.findViewById(R.id.btn_dialog_positive).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MacSmsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("type", 0));
        assertFalse(d.isShowing());
    }

    @Test
    public void feedbackAndAssessmentRepliesToast() {
        start();
        // Each row holds the request code, the reply JSON and the expected latest toast. A result
        // of true gives the thank-you text and anything else gives the plain text. The last row
        // has resultCode 0 and result true but resultMsg "Fail", and with TAS5 on it still gets
        // the plain text, so TAS5 success is judged from resultMsg.
        String[][] replies = {
            {"551", "{\"resultCode\":0,\"data\":{\"result\":true}}", "您好,您的用户体验反馈成功 感谢您提出的宝贵意见"},
            {"551", "{\"resultCode\":1}", "您好,您的用户体验反馈成功"},
            {"221", "{\"resultCode\":0,\"data\":{\"result\":true}}", "您好,您的故障评判信息已成功提交 感谢您的使用"},
            {"221", "{\"resultCode\":0,\"data\":{\"result\":false}}", "您好,您的故障评判信息提交失败"},
            {"tas5 551", "{\"resultCode\":0,\"resultMsg\":\"Fail\",\"data\":{\"result\":true}}", "您好,您的用户体验反馈成功"}};
        for (String[] reply : replies) {
            OverallSituationData.tas5 = reply[0].startsWith("tas5");
            // For "tas5 551" the last three characters give 551, and the prefix only switches the
            // TAS5 flag.
            String what = reply[0].substring(reply[0].length() - 3);
            // dispatchMessage runs handleMessage on this thread at once, so the toast exists for
            // the assertion without idling the looper.
            MainEntranceActivity.mainEntrancehandler.dispatchMessage(Message.obtain(null, Integer.parseInt(what), reply[1]));
            assertEquals(reply[0], reply[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void dateTakesSecondsOrMilliseconds() {
        // 1500000000 seconds and 1500000000000 milliseconds are the same instant, so equal strings
        // show both units are accepted, and the prefix check rules out reading the small value as
        // milliseconds.
        String date = MainEntranceActivity.DateLongformatString(1500000000L);
        assertEquals(date, MainEntranceActivity.DateLongformatString(1500000000000L));
        assertTrue(date, date.startsWith("2017-07-1"));
    }

    @Test
    public void touchHidesTheKeyboard() {
        MainEntranceActivity a = start();
        View search = a.findViewById(R.id.et_title_search);
        shadowOf(a).setCurrentFocus(search);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The touch must return true and hide the keyboard that showSoftInput opened for the
        // focused search field.
        assertTrue(a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
