/*
 * Starts MainEntranceActivity under Robolectric and checks what the start-up replies fill: the
 * line trees on DeviceUtil and, on tas5, the user fields on OverallSituationData. Each test polls
 * with waitFor until the asynchronous replies have landed, and uses requested to see which
 * endpoints the standIn log shows. Failure replies are then posted straight to
 * MainEntranceActivity's static handler and the main looper is idled so they run.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.example.standin.StandIn;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.device.DeviceUtil;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** the start-up requests and what their replies fill. */
public class StartUpTest extends AppTestBase {

    /**
     * True when any recorded request's path ends with the suffix, so a request matches whatever
     * host and prefix its URL carries.
     */
    private boolean requested(String path) {
        for (StandIn.Request r : standIn.requests()) {
            if (r.path.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startFillsLineTreesFromTheOldFormat() throws Exception {
        MainEntranceActivity activity = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tab_menu_homepage).isSelected());
        assertEquals(OverallSituationData.ProjectDesc, ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());
        // The replies arrive off the main thread, so asserting right after setup would race them;
        // the wait also covers the festival request, which is sent after the trees.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceUtil.subLineArray != null && DeviceUtil.subLineArray2 != null && requested("festival");
            }
        });
        assertEquals("城东配网", DeviceUtil.subLineArray2.getJSONObject(0).getString("projectName"));
        JSONArray stations = DeviceUtil.subLineArray.getJSONObject(0).getJSONArray("stations");
        assertEquals("东湖一线", stations.getJSONObject(0).getJSONArray("lines").getJSONObject(0).getString("lineName"));
        // Without tas5 the start never asks for the user's authority; the second test checks the
        // opposite path.
        assertFalse(requested("v1/user/authority"));

        // A failure code clears the sub-line tree and leaves the project tree.
        MainEntranceActivity.mainEntrancehandler.obtainMessage(MainEntranceActivity.BASICS_DATA, "{\"resultCode\":1}").sendToTarget();
        MainEntranceActivity.mainEntrancehandler.obtainMessage(601, "{\"resultCode\":1}").sendToTarget();
        // Handler messages only run when the main looper is idled; until then both trees are
        // unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DeviceUtil.subLineArray);
        assertEquals(2, DeviceUtil.subLineArray2.length());
    }

    @Test
    public void tas5StartAsksForTheUsersAuthority() throws Exception {
        OverallSituationData.tas5 = true;
        // Starting at 0 makes the wait for 1 prove that the authority reply was processed.
        OverallSituationData.thresholdStatus = 0;
        Robolectric.buildActivity(MainEntranceActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceUtil.subLineArray != null && OverallSituationData.thresholdStatus == 1;
            }
        });
        assertEquals("张工", OverallSituationData.realNameStr);
        assertTrue(OverallSituationData.getIsHasTeleCtrl());
        assertTrue(OverallSituationData.isDGStation);
        // The phone's id is empty here, so it differs from the registered one.
        assertTrue(OverallSituationData.macAddressDiffForThreShold);
        assertEquals("城西配网", DeviceUtil.subLineArray.getJSONObject(1).getString("projectName"));
        // On tas5 the project tree is not requested; subLineArray is filled instead and holds the
        // second project at index 1.
        assertFalse(requested("project/tree"));

        // A reply with no resultCode, only a failure message, clears the tree as well.
        MainEntranceActivity.mainEntrancehandler.obtainMessage(MainEntranceActivity.BASICS_DATA, "{\"resultMsg\":\"Fail\"}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DeviceUtil.subLineArray);
    }
}
