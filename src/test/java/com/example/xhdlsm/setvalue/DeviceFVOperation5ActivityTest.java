/*
 * Starts DeviceFVOperation5Activity with a DeviceCt built as NativePlugin.getDevice builds it and
 * drives the threshold list: a tab per threshold type, select-all, the read and set buttons, and
 * the choice dialogs. open waits until the type radio group is visible, which marks the
 * definitions as loaded. row reaches views through the RecyclerView's view holders, so only bound
 * positions can be used, while bean reads the per-tab model lists in allDeviceList. Commands are
 * checked through standIn.rpcLog and the request log, and outcomes through the latest toast.
 */
package com.example.xhdlsm.setvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.standin.StandIn;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.AppTestBase;
import com.example.xhdlsm.R;
import com.example.xhdlsm.model.DeviceCt;
import com.example.xhdlsm.setvalue.model.DeviceValueBean;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** the threshold-setting screen, started as NativePlugin.toSetValue starts it, against the stand-in. */
public class DeviceFVOperation5ActivityTest extends AppTestBase {
    /**
     * The screen of the running test, set by start.
     */
    private DeviceFVOperation5Activity activity;

    /** Type 1 and a DeviceCt as NativePlugin.getDevice builds it: software 2.5, CT 600/5, zero CT 20/1, PT 100. */
    private void start(String deviceId, String factoryNum) {
        DeviceCt ct = new DeviceCt();
        ct.setFactoryNum(factoryNum);
        ct.setDeviceCode(deviceId);
        ct.setSoftwareVersion("2.5");
        // CT 600/5 gives a ratio of 120 and zero CT 20/1 a ratio of 20; these scale current
        // ranges, so 0.1 to 20 A reads 12.0 - 2400.0.
        ct.setCtPrimary(600);
        ct.setCtSecondary(5);
        ct.setCtZeroPrimary(20);
        ct.setCtZeroSecondary(1);
        // PT 100 scales voltage ranges, so 0 to 120 V reads 0.0 - 12000.0.
        ct.setPtRatioValue(100);
        // The callback name comes back in the result intent after a successful set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFVOperation5Activity.class)
                .putExtra("type", 1).putExtra("devicefv", ct).putExtra("callback", "onSetValue");
        activity = Robolectric.buildActivity(DeviceFVOperation5Activity.class, intent).setup().get();
    }

    private void open(String deviceId, String factoryNum) throws Exception {
        start(deviceId, factoryNum);
        // The radio group becomes visible only after the definitions have loaded.
        waitFor(() -> activity.findViewById(R.id.threshold_type_rg).getVisibility() == View.VISIBLE);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    private <T extends View> T row(int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so rows
        // off screen cannot be reached.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private DeviceValueBean bean(int tab, int position) {
        // Tab indices count from 0 in the order of the radio buttons.
        return activity.allDeviceList.get(tab).get(position);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posts before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void check(int position, boolean checked) {
        ((CheckBox) row(position, R.id.cb_checkbox)).setChecked(checked);
    }

    /** Typing: the adapter watches the edit field while it has focus. */
    private void type(int position, String value) {
        EditText edit = row(position, R.id.edt_device_value);
        edit.requestFocus();
        edit.setText(value);
    }

    private void waitForToast(String text) throws Exception {
        // Read and set replies arrive asynchronously, so the test polls for the toast instead of
        // checking it once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int background(View view) {
        // The field's background is a GradientDrawable, whose fill colour is compared.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void loadsThresholdTypesAsTabsWithSelectAll() throws Exception {
        open("1001", "183220010001");
        int[] tabs = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6};
        String[] names = {"保护定值", "电压定值", "FA", "双保护"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) activity.findViewById(tabs[i])).getText().toString());
        }
        // Only tabs that have rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.rb5).getVisibility()); // "空" has no rows: no tab
        // The first tab, protection, holds four rows.
        assertEquals(4, list().getAdapter().getItemCount());
        // range hints: plain, x CT 120, x zero CT 20
        assertEquals("(0 - 1)", ((EditText) row(0, R.id.edt_device_value)).getHint().toString());
        assertEquals("(12.0 - 2400.0)", ((EditText) row(1, R.id.edt_device_value)).getHint().toString());
        assertEquals("(2.0 - 200.0)", ((EditText) row(3, R.id.edt_device_value)).getHint().toString());

        click(R.id.checkbox_all);
        for (int i = 0; i < 4; i++) {
            assertTrue(bean(0, i).getChecked());
            assertTrue(((CheckBox) row(i, R.id.cb_checkbox)).isChecked());
        }
        click(R.id.rb2);
        // Switching tabs clears select-all and shows the three rows of the voltage tab.
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox_all)).isChecked());
        assertEquals(3, list().getAdapter().getItemCount());
        // 0 to 120 V times PT 100 gives this hint.
        assertEquals("(0.0 - 12000.0)", ((EditText) row(0, R.id.edt_device_value)).getHint().toString()); // x PT 100
    }

    @Test
    public void definitionsTimeoutShowsNoData() {
        // Points the definitions at a file that gets no reply, so the screen reaches its timeout.
        OverallSituationData.XMLUpdate = standIn.baseUrl() + "XHMonitoringServer/none.xml";
        start("1001", "183220010001");
        // Advances the looper clock by 15 seconds, so the timeout fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
        // nothing loaded: nothing to read or set
        click(R.id.btn_read_value);
        assertEquals("请选择需要读取的定值", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_set_value);
        // With no rows loaded, both buttons refuse with a toast before any command is sent.
        assertEquals("请选则需要设置的定值项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsCheckedRows() throws Exception {
        open("1001", "183220010001");
        check(0, true);
        check(1, true);
        click(R.id.btn_read_value);
        waitForToast("读取定值成功");
        // Two checked rows go out as a single read command.
        assertEquals(Collections.singletonList("读取定值"), standIn.rpcLog());
        EditText trip = row(0, R.id.edt_device_value);
        assertEquals("1", trip.getText().toString());
        // An in-range value is drawn in black.
        assertEquals(Color.BLACK, trip.getCurrentTextColor());
        // 5 as stored is below the CT-scaled range: red, with the prompt
        EditText current = row(1, R.id.edt_device_value);
        assertEquals("5", current.getText().toString());
        // The raw 5 lies below the scaled minimum of 12.0, so it is red and the prompt shows the
        // scaled range.
        assertEquals(Color.RED, current.getCurrentTextColor());
        TextView prompt = row(1, R.id.tv_device_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("可输入范围：(12.0 - 2400.0)", prompt.getText().toString());
        assertEquals("", ((EditText) row(2, R.id.edt_device_value)).getText().toString()); // not checked, not read
    }

    /** The one slow test: the screen waits 10 s before reading the written value back. */
    @Test
    public void writesCtScaledValueAndReturns101() throws Exception {
        open("1001", "183220010001");
        check(1, true);
        // 600 A lies within 12.0 - 2400.0, so the set proceeds to the confirmation dialog.
        type(1, "600");
        click(R.id.btn_set_value);
        Dialog confirm = ShadowDialog.getLatestDialog();
        String message = ((TextView) confirm.findViewById(R.id.tv_dialog_message)).getText().toString();
        assertTrue(message, message.contains("过流保护定值:600.0A;"));
        confirm.findViewById(R.id.btn_dialog_positive).performClick();
        // Sleeps through the screen's ten-second wait before the read-back can finish.
        Thread.sleep(10000);
        waitForToast("设置定值成功,请读取确认");

        // 600 A primary / CT 120 = 5.0 as the stand-in stored it, read back into the row
        assertEquals("5.0", bean(0, 1).getInputContent());
        assertEquals("5.0", ((EditText) row(1, R.id.edt_device_value)).getText().toString());
        // Only the set command is in rpcLog; the read-back after the write adds no entry there.
        assertEquals(Collections.singletonList("设置定值:过流保护定值:600.0A; "), standIn.rpcLog());
        boolean logged = false;
        for (StandIn.Request r : standIn.requests()) {
            // The operation log request must name the factory number and the value that was set.
            logged |= r.path.endsWith("/operation/log") && r.body.contains("183220010001") && r.body.contains("过流保护定值:600.0A");
        }
        assertTrue(logged);
        assertEquals(101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the factory number as deviceCode, not the device id 1001.
        assertEquals("183220010001", result.getStringExtra("deviceCode"));
        assertEquals("onSetValue", result.getStringExtra("callback"));
    }

    @Test
    public void rejectsEmptyAndOutOfRangeValues() throws Exception {
        open("1001", "183220010001");
        check(0, true);
        click(R.id.btn_set_value);
        // A checked row with an empty field is refused by name before any range check.
        assertEquals("过流保护动作输入不能为空", ShadowToast.getTextOfLatestToast());

        check(0, false);
        check(1, true);
        // 3000 is above the 2400 maximum, 20 A times 120.
        type(1, "3000"); // above 20 A x CT 120
        click(R.id.btn_set_value);
        assertEquals("过流保护定值输入值不在范围内", ShadowToast.getTextOfLatestToast());

        // RECLOSING_START_VOLTAGE of a non-1B device: 0 - 100 V x 100
        click(R.id.rb2);
        check(1, true);
        type(1, "12000");
        click(R.id.btn_set_value);
        assertEquals("重合闸启动电压输入值不在范围内", ShadowToast.getTextOfLatestToast());
        // 5000 lies within 0 - 12000, so once it is corrected the set moves on to the confirmation
        // dialog.
        type(1, "5000");
        check(2, true);
        type(2, "3500"); // ZERO_VOLTAGE_CONST has no handleCPT: 0 - 120 V x 100 as well
        click(R.id.btn_set_value);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertTrue(message.getText().toString().contains("重合闸启动电压:5000V;"));
        assertTrue(message.getText().toString().contains("零序电压定值:3500V;"));
        // The dialog was never confirmed, so no command has been sent.
        assertTrue(standIn.rpcLog().isEmpty());
    }

    @Test
    public void readsFaTabInPagesOf20WithLabelsAndDialogs() throws Exception {
        open("1001", "183220010001");
        click(R.id.rb3);
        // The FA tab has 25 rows, more than one read page holds.
        assertEquals(25, list().getAdapter().getItemCount());
        click(R.id.checkbox_all);
        click(R.id.btn_read_value);
        waitForToast("读取定值成功");
        // Select-all on 25 rows sends two read commands.
        assertEquals(Arrays.asList("读取定值", "读取定值"), standIn.rpcLog()); // rows 1-20, then 21-25

        // XHFA_TYPE: pinned to 2 on the FA tab, shown as its label; the lock column shows "解锁"
        assertEquals("(2-2)", bean(2, 0).getHintString());
        // The type row shows its label instead of the number 2.
        assertEquals("R-FA", ((TextView) row(0, R.id.tv_device_value)).getText().toString());
        assertEquals("解锁", ((TextView) row(2, R.id.tv_device_value)).getText().toString());
        // FRECLOSING_DELAY 7000 is the FA default: default background; another value: the normal one
        EditText delay = row(3, R.id.edt_device_value);
        // The default value 7000 gives the field the default-value background asserted here.
        assertEquals(0xFFFFF9C4, background(delay));
        type(3, "6000");
        assertEquals(Color.WHITE, background(delay));
        type(3, "70000");
        // 70000 is out of range, so the text turns red and the prompt appears.
        assertEquals(Color.RED, delay.getCurrentTextColor());
        assertEquals(View.VISIBLE, ((View) row(3, R.id.tv_device_prompt)).getVisibility());

        // self-healing type: only R-FA can be chosen on the FA tab
        ((View) row(0, R.id.tv_device_value)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup choices = dialog.findViewById(R.id.rg_dialog_check);
        assertEquals(3, choices.getChildCount());
        assertFalse(choices.getChildAt(0).isEnabled());
        assertTrue(choices.getChildAt(1).isEnabled());
        // Three choices, of which only the second, R-FA, can be picked on this tab.
        assertFalse(choices.getChildAt(2).isEnabled());
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();

        // soft plate RECLOSING_STRAP (read as 1): choose 退出
        TextView strap = row(1, R.id.tv_device_value);
        assertEquals(1f, Float.parseFloat(strap.getText().toString()), 0f);
        strap.performClick();
        dialog = ShadowDialog.getLatestDialog();
        choices = dialog.findViewById(R.id.rg_dialog_check);
        assertEquals(2, choices.getChildCount());
        choices.check(choices.getChildAt(0).getId());
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        // Choosing the first option stores and shows code 0 in place of the 1 that was read.
        assertEquals("0", strap.getText().toString());
        assertEquals(0f, Float.parseFloat(bean(2, 1).getInputContent()), 0f);

        click(R.id.rb4);
        // On the double-protection tab the same row is pinned to 1.
        assertEquals("(1-1)", bean(3, 0).getHintString()); // double protection pins XHFA_TYPE to 1
    }

    /** Label rows bound first, then the list rebound: typed and chosen values are still stored as codes. */
    @Test
    public void labelRowsAndReboundListKeepInputs() throws Exception {
        open("1001", "183220010001");
        click(R.id.rb3); // the lock row's first bind shows "解锁"
        type(3, "6000");
        // The typed value is kept in the bean as a float string.
        assertEquals("6000.0", bean(2, 3).getInputContent());
        click(R.id.checkbox_all);
        // Checking and then unchecking all rebinds every row, so the later checks run on rebound
        // rows.
        click(R.id.checkbox_all);
        ((View) row(0, R.id.tv_device_value)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup choices = dialog.findViewById(R.id.rg_dialog_check);
        choices.check(choices.getChildAt(1).getId());
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        assertEquals("R-FA", ((TextView) row(0, R.id.tv_device_value)).getText().toString());
        // After rebinding, the chosen option still shows its label while the bean holds code 2.
        assertEquals("2", bean(2, 0).getInputContent());
    }

    @Test
    public void refusedCommandsEndInFailureToasts() throws Exception {
        // Device 1003 has both its read and its set refused.
        open("1003", "183220010003");
        check(1, true);
        click(R.id.btn_read_value);
        waitForToast("读取定值失败");

        type(1, "600");
        click(R.id.btn_set_value);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // The confirmed set is refused and ends in the send-failure toast.
        waitForToast("发送命令失败");
    }
}
