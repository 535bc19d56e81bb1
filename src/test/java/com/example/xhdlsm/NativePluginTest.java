package com.example.xhdlsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandIn;
import com.example.util.OverallSituationData;
import com.example.widget.MyDatePickerDialog;
import com.example.xhdlsm.device.DeviceMessageActivity2;
import com.example.xhdlsm.device.DeviceMessageActivity620;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.device.StationDeviceMapActivity;
import com.example.xhdlsm.fault.FaultLineSvgActivity;
import com.example.xhdlsm.model.DeviceCt;
import com.example.xhdlsm.model.DeviceInfo;
import com.example.xhdlsm.model.Line;
import com.example.xhdlsm.permission.DeviceMainActivity;
import com.example.xhdlsm.plus.ContactswitchActivity;
import com.example.xhdlsm.plus.DeviceDGTabActivity;
import com.example.xhdlsm.setvalue.DeviceFVOperation5Activity;
import com.example.xhdlsm.setvalue.DeviceFVOperation620Activity;
import com.example.xhdlsm.soe.SOEActivity;
import com.example.model.DeviceLoad;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 bridge as the device tab's page calls it. */
public class NativePluginTest extends AppTestBase {
    /**
     * The confirmation text shown before switch operations and set-value actions; answer matches
     * dialogs by exactly this text.
     */
    private static final String SENSITIVE = "您即将进行敏感操作，所有操作将被记录，是否继续进行?";
    private MainEntranceActivity activity;
    private WebView webView;
    private NativePlugin plugin;

    @Before
    public void openDeviceTab() {
        activity = Robolectric.buildActivity(MainEntranceActivity.class).setup().get();
        activity.findViewById(R.id.ly_tab_menu_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        webView = MainEntranceActivity.fg2.webView;
        plugin = (NativePlugin) shadowOf(webView).getJavascriptInterface(NativePlugin.NAME);
    }

    /**
     * Each callback reaches the page as a javascript: URL, so the last loaded URL is the latest
     * answer.
     */
    private String url() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Waits until the last loaded URL begins with the prefix; this is used for callbacks that
     * arrive after a network round trip.
     */
    private void waitForUrl(final String prefix) throws Exception {
        waitFor(() -> url().startsWith(prefix));
    }

    /** The JSON object handed to the callback in the last javascript: URL. */
    private org.json.JSONObject argument(String callback) throws Exception {
        assertTrue(url().startsWith("javascript:" + callback + "("));
        // Skips "javascript:" (11 characters), the callback name and the opening parenthesis, and
        // drops the closing one. For callback "user" the JSON starts at index 16.
        return new org.json.JSONObject(url().substring(callback.length() + 12, url().length() - 1));
    }

    /**
     * Lets JSON be written with single quotes inside Java strings, so {'a':1} becomes {"a":1}; any
     * apostrophe inside a value turns into a double quote as well.
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    /**
     * Scans from the newest recorded request backwards and returns the first whose path ends with
     * the suffix. The loop has no lower bound, so a suffix that was never sent ends in an index
     * exception.
     */
    private StandIn.Request lastRequest(String path) {
        List<StandIn.Request> requests = standIn.requests();
        for (int i = requests.size() - 1; ; i--) {
            if (requests.get(i).path.endsWith(path)) return requests.get(i);
        }
    }

    /** The shown MyDialog with this message; clicks its positive or negative button. */
    private static void answer(String message, boolean positive) {
        // Walks every dialog shown so far and clicks in the first one that is still showing and
        // whose message matches exactly; dismissed dialogs with the same text are passed over.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.tv_dialog_message);
            if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                d.findViewById(positive ? R.id.btn_dialog_positive : R.id.btn_dialog_negative).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog: " + message);
    }

    private Intent started(Class<?> screen) {
        // Consumes the next started intent, so the calls must come in the order the screens were
        // started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void httpCallsReachStandInAndCallBackOnUiThread() throws Exception {
        String page = url();
        plugin.post("feedback", q("{'content':'线路正常'}"), "ok", "fail");
        for (int i = 0; i < 250 && standIn.requests().stream().noneMatch(r -> r.path.endsWith("/feedback")); i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the reply arrive; the URL must still be the page's own, because
        // the callback is posted to the UI thread and nothing runs it during the sleep.
        Thread.sleep(300);
        assertEquals("the reply waits for the UI thread", page, url());
        waitForUrl("javascript:ok(");
        assertTrue(url().startsWith("javascript:ok({\"resultCode\":0,\"data\":{\"result\":true}}"));
        assertEquals("POST", lastRequest("/feedback").method);

        plugin.postArray("feedback", "[1,2]", "okArray", "fail");
        waitForUrl("javascript:okArray(");
        // postArray sends the array string as the raw request body.
        assertEquals("[1,2]", lastRequest("/feedback").body);

        plugin.get("line/tree", q("{'format':'tas5'}"), "okGet", "fail");
        waitForUrl("javascript:okGet(");
        assertTrue(url().contains("\"resultMsg\":\"Success\""));
        // The params object becomes the query string, one key=value per field.
        assertEquals("format=tas5", lastRequest("/line/tree").query);
        // Params that don't parse as JSON still send the request, just with an empty query.
        plugin.get("line/tree", "not json", "okPlain", "fail");
        waitForUrl("javascript:okPlain(");
        assertEquals("", lastRequest("/line/tree").query);
    }

    @Test
    public void httpFailuresReachFcallbackAsQuotedText() throws Exception {
        plugin.post("no/such", "{}", "ok", "failPost");
        waitForUrl("javascript:failPost(");
        assertEquals("javascript:failPost(\"请求失败\")", url());
        plugin.postArray("no/such", "[]", "ok", "failArray");
        waitForUrl("javascript:failArray(");
        assertEquals("javascript:failArray(\"请求失败\")", url());
        plugin.get("no/such", "{}", "ok", "failGet");
        waitForUrl("javascript:failGet(");
        assertEquals("javascript:failGet(\"请求失败\")", url());

        // Malformed JSON is rejected before any request is sent, and the failure callback is
        // loaded at once, so no wait is needed.
        plugin.post("feedback", "{bad", "ok", "badJson");
        assertEquals("javascript:badJson(\"请检查请求参数\")", url());
        plugin.postArray("feedback", "[bad", "ok", "badArray");
        assertEquals("javascript:badArray(\"请检查请求参数\")", url());
    }

    @Test
    public void sessionQueriesAnswerThePage() throws Exception {
        plugin.getUser("user"); // the tab's page is opened over https
        // getUser posts its answer to the main looper; the idle delivers it before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        org.json.JSONObject user = argument("user");
        assertEquals("e14fcd72fc01736928c70c08a0328de5", user.getString("userPassword"));
        assertEquals("admin", user.getString("userAccount"));
        assertEquals("13800000000", user.getString("phoneNumber"));
        // After a plain http URL is loaded, the same call leaves the password out, so the answer
        // depends on the scheme of the page's current URL.
        webView.loadUrl("http://h5-host.example/peiwangh5/");
        plugin.getUser("user");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(argument("user").has("userPassword"));

        // A second bridge is built for another WebView; the answers below still arrive on this
        // test's WebView, so each bridge keeps its own page.
        new NativePlugin(activity, new WebView(activity)); // another web screen's bridge
        // toast and debug, the latter even with null, must return without throwing and without
        // loading a URL.
        plugin.toast("only logged");
        plugin.debug(null);
        plugin.getHeaders("headers");
        shadowOf(Looper.getMainLooper()).idle();
        org.json.JSONObject headers = argument("headers");
        assertEquals("2", headers.getString("x-os-type"));
        assertEquals("application/json", headers.getString("Content-Type"));

        // Permission answers are booleans taken from OverallSituationData status fields: false
        // with the status as setup leaves it, true once the field is 1.
        plugin.getUserPermission("threshold");
        assertEquals("javascript:threshold(false)", url());
        OverallSituationData.thresholdStatus = 1;
        plugin.getUserPermission("threshold");
        assertEquals("javascript:threshold(true)", url());
        OverallSituationData.teleCtrlStatus = 1;
        plugin.getUserSwitchPermission("tele");
        assertEquals("javascript:tele(true)", url());

        // finish closes the activity that hosts the page.
        plugin.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarAndTabBarFollowThePage() {
        // The title JSON wires the search box, the left icon and the right text to page callbacks
        // named in the JSON.
        plugin.setNativeTitle(q("{'title':'搜索','searchBack':'sb','leftShow':true,'leftClick':'lc',"
                + "'rightShow':true,'rightText':'导航','rightClick':'rc'}"));
        EditText search = activity.findViewById(R.id.et_title_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Each text change calls searchBack at once with the trimmed text, quoted as a JS string.
        search.setText(" 东湖 ");
        assertEquals("javascript:sb(\"东湖\")", url());
        activity.findViewById(R.id.iv_title_left).performClick();
        assertEquals("javascript:lc()", url());
        TextView right = activity.findViewById(R.id.tv_title_right);
        assertEquals("导航", right.getText().toString());
        right.performClick();
        assertEquals("javascript:rc()", url());

        // Fields set to false hide their views; a title without searchBack hides the search box
        // and shows the plain title.
        plugin.setNativeTitle(q("{'title':'设备','leftShow':false,'rightShow':false}"));
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("设备", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());
        assertEquals(View.GONE, right.getVisibility());

        // hideTabbar posts to the UI thread, so the looper is idled before each check.
        plugin.hideTabbar(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.ly_tab_menu.getVisibility());
        plugin.hideTabbar(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.ly_tab_menu.getVisibility());
    }

    /** Picks a date in the picker that the "查询" button opens. */
    static void pickDate(View right, Calendar day) {
        // The picker must open on today's date; the chosen date is set directly and confirmed with
        // the positive button, then the looper is idled so the answer is delivered.
        right.performClick();
        MyDatePickerDialog picker = null;
        // Keeps the last showing picker among all dialogs shown in the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MyDatePickerDialog && d.isShowing()) picker = (MyDatePickerDialog) d;
        }
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queryDateMayBeTodayButNotLater() {
        // The right button opens a date picker, and the confirmed date reaches byDate as a
        // yyyy-MM-dd string in single quotes.
        plugin.setNativeTitle(q("{'title':'故障','rightShow':true,'rightText':'查询','rightClick':'byDate'}"));
        View right = activity.findViewById(R.id.tv_title_right);
        Calendar day = Calendar.getInstance();
        pickDate(right, day);
        assertEquals("javascript:byDate('" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "')", url());

        // A date two days ahead is refused with a toast; the URL still holds the earlier call, so
        // the later date is never sent.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(right, day);
        assertEquals("查询时间不能晚于今天，请重新选择日期", ShadowToast.getTextOfLatestToast());
        assertTrue(url().startsWith("javascript:byDate('"));
        assertFalse(url().contains(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));
    }

    /**
     * Fields shared by device() and deviceFv(); the string ends with a comma so each caller can
     * append its own fields.
     */
    private static final String DEVICE = "'poleName':'东湖1号杆','mainLineName':'东湖一线','branchLineName':'支线','ratioValue':600,"
            + "'latitude':30.5,'longitude':114.3,'dgDevice':false,'productModel':'A21','forwardIP':'A21',";

    /**
     * Only factoryNum, status, timestamp and type vary; deviceCode is always '1001' and deviceId
     * 'd1', the values the intent assertions compare against.
     */
    private static String device(String factoryNum, String status, long time, int deviceType) {
        return q("{" + DEVICE + "'factoryNum':'" + factoryNum + "','deviceCode':'1001','deviceId':'d1',"
                + "'switchStatus':'" + status + "','deviceTimestamp':" + time + ",'deviceType':" + deviceType + ",'inlineState':'1'}");
    }

    /**
     * The deviceCode argument goes into the nested devicefv object, next to deviceId '1001', with
     * 'setBack' as the callback.
     */
    private static String deviceFv(String deviceCode) {
        return q("{'type':1,'callback':'setBack','devicefv':{" + DEVICE + "'type':1,'deviceCode':'" + deviceCode + "',"
                + "'deviceId':'1001','switchStatus':'合','softwareVersion':'V1.2','zeroRatioValue':1,'deviceTimestamp':0,"
                + "'ctPrimary':600,'ctSecondary':5,'ctZeroPrimary':100,'ctZeroSecondary':1,'ptRatioValue':100}}");
    }

    @Test
    public void navigationCallsStartScreensWithExtras() {
        plugin.openWebview("line111.svg");
        assertEquals("line111.svg", started(FaultLineSvgActivity.class).getStringExtra("svgname"));

        // The url is appended under the tabbar-4 page path, and the station id arrives as the
        // stationid extra.
        plugin.gotoStationMap(q("{'url':'map?id=11','line':[{'lineId':'111','lineName':'东湖一线'}],'type':2,'name':'东湖变电站','id':'11'}"));
        Intent map = started(StationDeviceMapActivity.class);
        assertEquals("东湖一线", ((List<Line>) map.getSerializableExtra("line")).get(0).getLineName());
        assertEquals(2, map.getIntExtra("type", 0));
        assertEquals("东湖变电站", map.getStringExtra("name"));
        assertEquals("11", map.getStringExtra("stationid"));
        assertTrue(map.getStringExtra("markDetailUrl").endsWith("/tabbar-4/map?id=11"));

        // Detail pages go under the tabbar-2 path over https and open with isDouble set.
        plugin.toNativeDetail(q("{'url':'detail?id=1001'}"));
        Intent detail = started(WebCookieActivity.class);
        assertTrue(detail.getStringExtra("htmlUrl").startsWith("https://"));
        assertTrue(detail.getStringExtra("htmlUrl").endsWith("/tabbar-2/detail?id=1001"));
        assertTrue(detail.getBooleanExtra("isDouble", false));

        plugin.toLineSvg(q("{'lineid':'111','linename':'东湖一线'}"));
        Intent svg = started(LineSvgScreenActivity.class);
        assertEquals("111", svg.getStringExtra("lineid"));
        assertEquals("东湖一线", svg.getStringExtra("linename"));

        plugin.toSOE(q("{'type':1,'stationId':'11','lineId':'111'}"));
        Intent soe = started(SOEActivity.class);
        assertEquals(1, soe.getIntExtra("type", 0));
        assertEquals("11", soe.getStringExtra("stationId"));
        assertEquals("111", soe.getStringExtra("lineId"));

        // The device object becomes a DeviceInfo whose id is the JSON's deviceCode "1001", not its
        // deviceId "d1".
        plugin.toDeviceLoad(q("{'type':3,'device':" + device("183220010001", "合", 0, 0) + "}"));
        Intent load = started(DeviceLoadActivity.class);
        assertEquals(3, load.getIntExtra("type", 0));
        DeviceInfo info = (DeviceInfo) load.getSerializableExtra("device");
        assertEquals("1001", info.getDeviceId());
        assertEquals("183220010001", info.getFactoryNum());

        // With tas5 off, the detail screen is DeviceMessageActivity2 and deviceid carries
        // deviceCode "1001".
        plugin.toDeviceDetail(device("183220010001", "合", 5, 0));
        Intent other = started(DeviceMessageActivity2.class);
        assertEquals("1001", other.getStringExtra("deviceid"));
        assertEquals("东湖1号杆", ((DeviceLoad) other.getSerializableExtra("device")).getPloeName());
        OverallSituationData.tas5 = true; // Tas5 keys: deviceCode is the factory number, deviceId the id
        // The replace swaps deviceCode '1001' for "0162201"; factoryNum is "x", so no other field
        // contains 1001.
        plugin.toDeviceDetail(device("x", "合", 5, 0).replace("1001", "0162201"));
        Intent d620 = started(DeviceMessageActivity620.class);
        assertEquals("d1", d620.getStringExtra("deviceid"));
        assertEquals("0162201", ((DeviceLoad) d620.getSerializableExtra("device")).getDeviceNum());
        // Reset so that later tests start with the static flag off.
        OverallSituationData.tas5 = false;
    }

    @Test
    public void switchScreensGetTheDgState() {
        long now = System.currentTimeMillis();
        // A type 4 device in the "合" state opens the contact-switch screen with state "1", and its
        // state, code and pole name are stored in OverallSituationData.
        plugin.toMmdata(device("183220010001", "合", now, 4));
        assertEquals("1", started(ContactswitchActivity.class).getStringExtra("state"));
        assertEquals("1", OverallSituationData.dgDeviceState);
        assertEquals("1001", OverallSituationData.deviceID);
        assertEquals("东湖1号杆", OverallSituationData.dgDevicePlce);
        // Type 1 in the "分" state with a current timestamp gives state "2"; the same reading
        // 1,900,000 ms (about 32 minutes) old gives "3", so the state depends on the reading's
        // age.
        plugin.toMmdata(device("183220010001", "分", now, 1));
        started(DeviceDGTabActivity.class);
        assertEquals("2", OverallSituationData.dgDeviceState);
        plugin.toMmdata(device("183220010001", "分", now - 1900000, 1));
        started(DeviceDGTabActivity.class);
        assertEquals("3", OverallSituationData.dgDeviceState);

        // toSwitch asks the sensitive-operation question first. Only after the positive answer is
        // DeviceMainActivity started, with devCode from deviceId and factoryNum from deviceCode,
        // and the device is put in DeviceUtil.deviceMap under its code.
        plugin.toSwitch(device("183220010001", "合", now, 0));
        answer(SENSITIVE, true);
        Intent sw = started(DeviceMainActivity.class);
        assertEquals("d1", sw.getStringExtra("devCode"));
        assertEquals("1001", sw.getStringExtra("factoryNum"));
        assertTrue(DeviceUtil.deviceMap.containsKey("1001"));
    }

    @Test
    public void setValueOpensTheSettingScreenForResult() {
        // Set-value screens are started for result with request code 101.
        plugin.toSetValue(deviceFv("183220010001"));
        ShadowActivity.IntentForResult fv5 = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeviceFVOperation5Activity.class.getName(), fv5.intent.getComponent().getClassName());
        assertEquals(101, fv5.requestCode);
        assertEquals("setBack", fv5.intent.getStringExtra("callback"));
        // The DeviceCt's device code is the JSON's deviceId "1001"; changing only the deviceCode
        // to 01620010001 below opens the 620 screen instead.
        DeviceCt ct = (DeviceCt) fv5.intent.getSerializableExtra("devicefv");
        assertEquals("1001", ct.getDeviceCode());
        assertEquals(600, ct.getCtPrimary(), 0);
        plugin.toSetValue(deviceFv("01620010001"));
        assertEquals(DeviceFVOperation620Activity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The positive answer calls scallback and the negative one fcallback, each with no
        // arguments.
        plugin.setValueToast(q("{'scallback':'go','fcallback':'stop'}"));
        answer(SENSITIVE, true);
        assertEquals("javascript:go()", url());
        plugin.setValueToast(q("{'scallback':'go','fcallback':'stop'}"));
        answer(SENSITIVE, false);
        assertEquals("javascript:stop()", url());

        // With the flag set, the device-mismatch question comes instead, and accepting it opens
        // MacSmsActivity with type 2.
        OverallSituationData.macAddressDiffForThreShold = true;
        plugin.setValueToast(q("{'scallback':'go','fcallback':'stop'}"));
        answer("检测到您使用的设备与注册设备不同，是否更换?", true);
        assertEquals(2, started(MacSmsActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void toMapAsksThenOpensTheMapApp() {
        // The question only appears once the looper runs; accepting it starts an ACTION_VIEW
        // intent with a geo: URI, latitude before longitude.
        plugin.toMap(30.5, 114.3);
        shadowOf(Looper.getMainLooper()).idle();
        answer("是否用地图应用打开该位置?", true);
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertTrue(geo.getDataString().startsWith("geo:30.5,114.3"));
    }
}
