/*
 * Loads both line trees through MainEntranceActivity, then opens StationListActivity2 for station
 * 12 and drives the per-line popup menu. A click on a row's line name opens a popup whose content
 * view is the menu list; an item click either starts an activity or shows a dialog, and confirm
 * presses that dialog's positive button. The threshold entry is gated on OverallSituationData
 * flags, which the test flips between choices. The last test adds DeviceProjectFragment to the
 * main screen to check that it reads the same project tree.
 */
package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.OverallSituationData;
import com.example.util.PublicData;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.device.StationDeviceMapActivity;
import com.example.xhdlsm.model.Line;
import com.example.xhdlsm.permission.DeviceMainActivity;
import com.example.xhdlsm.soe.SOEActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The station's line list and the project list, on the trees the main screen loads. */
public class StationListActivity2Test extends AppTestBase {

    /**
     * Kept so projectListShowsProjectNames can add a fragment to the main screen after
     * openStation.
     */
    private MainEntranceActivity main;

    private StationListActivity2 openStation() throws Exception {
        main = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        // The station screen builds its rows from these trees, so it must not start before both
        // replies are in.
        waitFor(() -> DeviceUtil.subLineArray != null && DeviceUtil.subLineArray2 != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationListActivity2.class);
        // Station 12's lines in the tree carry ids 122 and 123 at rows 1 and 2, as the later
        // assertions show.
        intent.putExtra("stationId", "12");
        return Robolectric.buildActivity(StationListActivity2.class, intent).setup().get();
    }

    /** Opens the popup of the line list's visible row and returns its menu. */
    private static ListView menu(StationListActivity2 activity, int row) {
        ListView lines = activity.findViewById(R.id.lv_line);
        lines.getChildAt(row).findViewById(R.id.tv_line_item).performClick();
        // getLatestPopupWindow returns the popup opened last, so each call to menu hands back the
        // menu it just opened.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Intent choose(StationListActivity2 activity, int row, int entry) {
        // Entry is passed as both position and id, with no item view.
        menu(activity, row).performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so a later call cannot return
        // an earlier screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses the positive button of the latest MyDialog after checking its message. */
    private static Intent confirm(StationListActivity2 activity, String message) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineMenuOpensEachScreenWithItsLine() throws Exception {
        StationListActivity2 activity = openStation();
        ListView lines = activity.findViewById(R.id.lv_line);
        // Station 12 has three lines; row 1 holds the second, id 122.
        assertEquals(3, lines.getAdapter().getCount());
        ListView menu = menu(activity, 1);
        // With thresholdStatus not 1 the menu has three entries; the second test shows a fourth
        // appearing when it is 1.
        assertEquals(3, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);

        // The map entry starts its screen for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StationDeviceMapActivity.class.getName(), map.getComponent().getClassName());
        List<Line> line = (List<Line>) map.getSerializableExtra("line");
        assertEquals("122", line.get(0).getLineId());
        // The line extra is a list holding only the chosen line.
        assertEquals(1, line.size());
        assertEquals("青山二线", map.getStringExtra("name"));
        // The chosen line's name is also kept in the static map under KEY_LINE.
        assertEquals("青山二线", StationListActivity2.map.get(PublicData.KEY_LINE));
        Intent svg = choose(activity, 1, 1);
        assertEquals(LineSvgScreenActivity.class.getName(), svg.getComponent().getClassName());
        assertEquals("122", svg.getStringExtra("lineid"));
        assertEquals("青山二线", svg.getStringExtra("linename"));

        // row 0 recycled for line 3 acts on line 3
        lines.getAdapter().getView(2, lines.getChildAt(0), lines);
        Intent soe = choose(activity, 0, 2);
        assertEquals(SOEActivity.class.getName(), soe.getComponent().getClassName());
        assertEquals("12", soe.getStringExtra("stationId"));
        assertEquals("123", soe.getStringExtra("lineId"));
        assertEquals(1, soe.getIntExtra("type", 0));
    }

    @Test
    public void thresholdEntryChecksRightsDeviceAndConfirms() throws Exception {
        OverallSituationData.thresholdStatus = 1;
        StationListActivity2 activity = openStation();
        // Each call to menu opens a new popup; both show the fourth entry, and the item at index 3
        // is a map keyed by text.
        assertEquals(4, menu(activity, 2).getAdapter().getCount());
        assertEquals("定值整定", ((Map<?, ?>) menu(activity, 2).getAdapter().getItem(3)).get("text"));

        OverallSituationData.thresholdStatus = 0;
        choose(activity, 2, 3);
        // With thresholdStatus 0 the entry stops at a toast, without a dialog or a new screen.
        assertEquals("此帐号无定值权限", ShadowToast.getTextOfLatestToast());

        OverallSituationData.thresholdStatus = 1;
        // Without tas5, macAddressDiff decides whether the device-change question comes first;
        // confirming it starts MacSmsActivity.
        OverallSituationData.macAddressDiff = true;
        choose(activity, 2, 3);
        String change = "检测到您使用的设备与注册设备不同，是否更换?";
        assertEquals(MacSmsActivity.class.getName(), confirm(activity, change).getComponent().getClassName());
        OverallSituationData.tas5 = true;
        // Under tas5 the flag consulted is macAddressDiffForThreShold, and the intent started
        // after confirming carries type 2.
        OverallSituationData.macAddressDiffForThreShold = true;
        choose(activity, 2, 3);
        assertEquals(2, confirm(activity, change).getIntExtra("type", 0));

        OverallSituationData.macAddressDiffForThreShold = false;
        choose(activity, 2, 3);
        // With no device mismatch, the sensitive-operation question is shown instead; confirming
        // starts DeviceMainActivity for row 2's line, 123, with which set to 1.
        Intent fa = confirm(activity, "您即将进行敏感操作，所有操作将被记录，是否继续进行?");
        assertEquals(DeviceMainActivity.class.getName(), fa.getComponent().getClassName());
        assertEquals(1, fa.getIntExtra("which", 0));
        assertEquals("123", fa.getStringExtra("lineId"));
    }

    @Test
    public void projectListShowsProjectNames() throws Exception {
        openStation();
        DeviceProjectFragment projects = new DeviceProjectFragment();
        // commitNow creates the fragment's view at once, so getListView can be read without
        // idling.
        main.getSupportFragmentManager().beginTransaction().add(R.id.ly_content, projects).commitNow();
        ListView list = projects.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // getView with no convertView builds a fresh row for position 1, the second project.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("城西配网", ((TextView) row.findViewById(R.id.tv_data)).getText().toString());
    }
}
