/*
 * The tests find the greeting dialog by its photo view, count photo downloads in the request log
 * and check the photo name stored through DBxhdlHelper. They show that a second start neither
 * fetches nor shows the same photo again. The TAS5 case only moves the photo path under
 * XHMonitoringServer.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.db.DBxhdlHelper;
import com.example.standin.StandIn;
import com.example.util.OverallSituationData;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** reply 701 -> photo from the stand-in -> festival dialog, once per photo (non-Tas5). */
public class FestivalTest extends AppTestBase {

    /**
     * The greeting is the shown dialog that contains iv_dialog_photo, and this returns null while
     * none has appeared.
     */
    private static Dialog festivalDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.iv_dialog_photo) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Counts recorded requests whose path matches exactly, so a photo fetched twice gives 2.
     */
    private int photoRequests(String path) {
        int n = 0;
        for (StandIn.Request r : standIn.requests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private MainEntranceActivity startAndAwaitGreeting() throws Exception {
        MainEntranceActivity a = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        // It also checks that the window is 80 percent of the screen in each direction with
        // integer division, so a 1080-pixel width gives 864.
        waitFor(() -> festivalDialog() != null);
        Dialog d = festivalDialog();
        assertEquals("新春快乐，线路平安！", ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
        WindowManager.LayoutParams size = d.getWindow().getAttributes();
        DisplayMetrics screen = a.getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels * 80 / 100, size.width);
        assertEquals(screen.heightPixels * 80 / 100, size.height);
        return a;
    }

    @Test
    public void greetingShowsOncePerPhoto() throws Exception {
        startAndAwaitGreeting();
        assertEquals(1, photoRequests("/festival-spring.png"));
        // The stored name is the downloaded file's name, and it is checked before the second
        // start.
        assertEquals("festival-spring.png", new DBxhdlHelper(RuntimeEnvironment.getApplication()).getFestivalMessage());

        // Clearing shown dialogs and PhotoPathUrl lets the wait below detect that the second
        // activity has handled reply 701 again.
        ShadowDialog.reset();
        OverallSituationData.PhotoPathUrl = null;
        Robolectric.buildActivity(MainEntranceActivity.class).setup();
        waitFor(() -> OverallSituationData.PhotoPathUrl != null); // reply 701 handled
        // a download started by it would finish before this task runs
        CountDownLatch downloads = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(downloads::countDown);
        downloads.await();
        // Idling delivers any finished download's result, so no dialog and still one request show
        // that the repeated photo was skipped.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(festivalDialog());
        assertEquals(1, photoRequests("/festival-spring.png"));
    }

    @Test
    public void tas5GreetingFromServerPath() throws Exception {
        OverallSituationData.tas5 = true;
        startAndAwaitGreeting();
        // With TAS5 on, the same file is fetched under the XHMonitoringServer path.
        assertEquals(1, photoRequests("/XHMonitoringServer/festival-spring.png"));
    }
}
