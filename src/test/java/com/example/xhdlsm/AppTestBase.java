/*
 * Subclass @Before methods run after startStandIn, so they can override the reset values, and
 * every server call a test makes lands in this StandIn's request log. waitFor is how tests wait
 * for replies that worker threads post to the main looper.
 */
package com.example.xhdlsm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.standin.StandIn;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.device.DeviceUtil;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in for each test on free loopback ports, points the app at it and
 * resets the app's shared state, which outlives a test in Robolectric's class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandIn standIn;

    @Before
    public void startStandIn() {
        // The path is relative to the working directory the tests run in.
        standIn = new StandIn(new File("stubs/standin-data.json"));
        standIn.start(0, 0);
        // MonitoringSrever and XMLUpdate sit under XHMonitoringServer/ on the base URL, while
        // BaseSreverWhich is the bare base URL.
        OverallSituationData.MonitoringSrever = standIn.baseUrl() + "XHMonitoringServer/";
        OverallSituationData.BaseSreverWhich = standIn.baseUrl();
        OverallSituationData.XMLUpdate = standIn.baseUrl() + "XHMonitoringServer/device-types.xml";
        OverallSituationData.RT_PORT = standIn.rpcPort();
        // Tests start on the non-TAS5 platform and logged out, and tests that need TAS5 or a
        // cookie set them after this runs.
        OverallSituationData.tas5 = false;
        OverallSituationData.cookie = null;
        OverallSituationData.cookies = null;
        OverallSituationData.UserName = "admin";
        OverallSituationData.UserPW = "123456";
        OverallSituationData.phoneNumber = "13800000000";
        OverallSituationData.macAddressStr = "";
        OverallSituationData.macAddressDiff = false;
        OverallSituationData.macAddressDiffForThreShold = false;
        OverallSituationData.thresholdStatus = 0;
        OverallSituationData.teleCtrlStatus = 0;
        DeviceUtil.subLineArray = null;
        DeviceUtil.subLineArray2 = null;
        // The collections are cleared rather than replaced, because DeviceUtil keeps the same list
        // and map objects for the whole run.
        DeviceUtil.deviceMap.clear();
        DeviceUtil.deviceLoadList.clear();
        DeviceUtil.devicereadtimeLoad = null;
        DeviceUtil.nameList.clear();
        DeviceUtil.valueList.clear();
    }

    @After
    public void stopStandIn() {
        // @After runs even when the test fails, so each test's server is stopped either way.
        standIn.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from worker threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // There are at most 500 rounds with a 20 ms sleep each, about 10 seconds plus idle time,
        // and each round runs pending main-looper tasks before checking the condition.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
