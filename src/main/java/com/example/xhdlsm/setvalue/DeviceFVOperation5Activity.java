/*
 * Lets a user read and write the threshold settings of an FTU or DTU device that was passed in
 * from another screen. onCreate works out the CT, zero-sequence CT and PT ratios from the passed
 * DeviceCt. It also opens a Thrift client on a background thread and downloads an XML definition,
 * whose parsed rows are split into tabs picked by six radio buttons and shown in a RecyclerView.
 * Read and set both work on checked rows in pages of 20. For each page the code sends a command
 * over Thrift, polls a status column in the real-time database, then reads the columns back into
 * the rows before the next page starts. A Handler that holds the activity weakly moves background
 * results onto the UI thread, and every Thrift call made after connecting is synchronized on the
 * activity.
 */
package com.example.xhdlsm.setvalue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.example.genjava.CMDData;
import com.example.genjava.CMDResp;
import com.example.genjava.SysInterfaceRpcServer;
import com.example.genjava.SysLogData;
import com.example.genjava.SysRTRespond;
import com.example.util.LogUtils;
import com.example.util.NetworkUtil;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.util.Utils;
import com.example.views.MyDialog;
import com.example.views.TitleBarView;
import com.example.xhdlsm.ELoginActivity;
import com.example.xhdlsm.R;
import com.example.xhdlsm.inter.DialogListener;
import com.example.xhdlsm.model.DeviceCt;
import com.example.xhdlsm.setvalue.model.DeviceValueBean;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.layered.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FTU、DTU device threshold value operation;
 */
public class DeviceFVOperation5Activity extends AppCompatActivity implements View.OnClickListener {

    private RadioGroup rg; //radio group
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvNoData;
    private CheckBox checkBoxAll;
    private LinearLayout checkBoxLayout;
    private LinearLayout linearLayoutBtn;  // 设定值读取值按键容器
    /**
     * Created in onCreate before any background work can post to it. The download thread, the
     * operation-log request and the 15-second timeout all report through it.
     */
    private DeviceFVO5Handler mHandler;
    private Dialog m_pDialog;
    private static final String TAG = "DeviceFVOperation5";
    private String deviceCode = "";
    private String deviceId = "";
    private int deviceType = 0;   // 0:FTU   1:DTU
    private DeviceValueAdapter adapter;
    /**
     * One row list per tab, in the tab order the XML parser returns. The download thread writes
     * it, and the UI thread reads it after MSG_GET_DEVICE_VALUE arrives.
     */
    public List<ArrayList<DeviceValueBean>> allDeviceList;
    /**
     * User-entered currents are divided by this before sending, and range bounds are multiplied by
     * it before checking. Example: CT primary 600 and secondary 5 give 120, or 3 when the factory
     * number starts with 01.
     */
    private double ctRatio; // CT变比
    private double ptRatioValue; // PT变比
    /**
     * Equals ctRatio for factory numbers starting with 01. Otherwise it comes from the
     * zero-sequence CT primary and secondary.
     */
    private double zeroCtRatio; // 零序CT变比
    private DeviceCt deviceCt;
    /**
     * Rows of the selected tab. The adapter, the select-all box and the readback all act on this
     * list, and it is replaced whenever the tab changes.
     */
    private ArrayList<DeviceValueBean> deviceValueList = new ArrayList<>();
    private ArrayList<DeviceValueBean> deviceValueCheckedList = new ArrayList<>(); // 经过筛选的数据列表(设定值列表)
    /**
     * Column names of the page now being read or written. The readback after the command asks the
     * database for exactly these columns.
     */
    private ArrayList<String> listData = new ArrayList<>(); // 拟定列名列表
    /**
     * Parsed from the device's software version, falling back to 0 when that is empty or not a
     * number. It is passed to the XML parser together with the device prefix.
     */
    private float softVersion = 0f;
    boolean isSet = false;
    /**
     * Index of the selected tab. It starts at 0 to match the first radio button, which
     * analysisDeviceValue checks.
     */
    private int rbPosition = 0;
    private List<RadioButton> rbList = new ArrayList<>();
    /**
     * Snapshot of the checked rows of the current tab, rebuilt on every read or set click.
     */
    private List<DeviceValueBean> chooseList = new ArrayList<>();
    /**
     * Assigned on the connection thread started by initThrift. Each call on it sits inside a try
     * that turns any exception into a failure result or toast.
     */
    private SysInterfaceRpcServer.Client thirftClient;
    /**
     * Supplied by the caller and returned unchanged in the result intent after a successful set.
     */
    private String callback; // 回传给调用界面

    // 快速断路器：  快速断路器动作  快速断路器保护定值  快速断路器延时
    // 过流保护：   过流保护动作   过流保护定值  过流保护延时
    // 接地故障定值： 接地故障跳闸  接地故障跳闸延时
    private final static String overCurrentString = "OVERCURRENT_TRIP,OVERCURRENT_PROTECT_THRESHOLD,OVERCURRENT_DELAY";
    /**
     * Each group string is searched with contains, so a column matches when it appears anywhere in
     * the comma-joined text. filter splits the same string to collect the group's rows in this
     * order.
     */
    private final static String groundBreakString = "GROUND_BREAK_TRIP,GROUND_BREAK_DELAY";
    private final static String quickBreakString = "QUICK_BREAK_TRIP,QUICK_BREAK_PROTECT_THRESHOLD,QUICK_BREAK_DELAY";
    /**
     * Page counter for both read and set. Page n covers indexes 20n to 20n+19 of the list being
     * processed, and each button click resets it to 0.
     */
    private int pageIndex = 0; // 每次20项定值
    /**
     * Set once the page just built reaches the end of the list. getDataFromDatabase stops paging
     * and shows the final toast when this is true.
     */
    private boolean isLast = false; // 是否为最后一页

    // 消息标识
    private final static int MSG_GET_DEVICE_VALUE = 0x0000;
    /**
     * COMPLETE rebuilds the adapter for the current tab and removes the pending TIMEOUT. TIMEOUT
     * is posted 15 seconds after the download starts.
     */
    private final static int MSG_GET_DEVICE_VALUE_COMPLETE = 0x0001;
    private final static int MSG_GET_DEVICE_VALUE_TIMEOUT = 0x0002;
    private final static int MSG_READ_VALUE_DEVICE_TYPE = 0x0003;
    private final static int MSG_READ_VALUE_DEVICE_6 = 0x0004;
    private static final int MSG_SEND_OPERATE_LOG = 0x0005;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_fvoperation5);
        // When the activity is recreated from saved state, it also starts the login screen in a
        // new task and clears the current one. The rest of onCreate still runs.
        if (null != savedInstanceState) {
            Intent intent1 = new Intent(this,ELoginActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
        }
        // Starts the connection asynchronously and does not wait for it. Read and set rely on it
        // having finished before a button is pressed.
        initThrift();
        mHandler = new DeviceFVO5Handler(this);
        Intent intent = getIntent();
        // Only type 1 carries a DeviceCt. For any other type deviceCt stays null, getValueMessage
        // returns at once and no rows are loaded.
        int intType = intent.getIntExtra("type", 0);
        callback = intent.getStringExtra("callback");
        if (intType == 1) {
            // 从监控界面跳转
            deviceCt = (DeviceCt) intent.getSerializableExtra("devicefv");
            deviceId = deviceCt.getDeviceCode();
            deviceCode = deviceCt.getFactoryNum();
            // Factory numbers starting with 01 mark deviceType 1 (DTU). For these the CT ratio is
            // also divided by 40, the zero-sequence ratio copies it, and ptRatioValue stays 0.
            if ("01".equals((deviceCt.getFactoryNum()).substring(0, 2))) {
                deviceType = 1;
                ctRatio = deviceCt.getCtPrimary() / deviceCt.getCtSecondary() / 40f;

                zeroCtRatio = ctRatio;
            } else {
                ctRatio = deviceCt.getCtPrimary() / deviceCt.getCtSecondary();

                zeroCtRatio = deviceCt.getCtZeroPrimary() / deviceCt.getCtZeroSecondary();
                ptRatioValue = deviceCt.getPtRatioValue();
            }
        }
        // The download starts before initView runs. Its results arrive through the Handler on the
        // UI thread, so they are handled only after onCreate has finished and the views exist.
        getValueMessage();
        initTitleBarView(intType);
        initView();
    }

    private void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout); // 定值关联布局
        checkBoxLayout = (LinearLayout) findViewById(R.id.linear_check_all);  // 全选、取消按键所在容器
        linearLayoutBtn = (LinearLayout) findViewById(R.id.linear_value_btn); // 设定值读取值按键容器

        checkBoxAll = (CheckBox) findViewById(R.id.checkbox_all);       // 全选、取消

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);      // 无数据布局

        rg = (RadioGroup) findViewById(R.id.threshold_type_rg);      // radio组

        RadioButton rb1 = (RadioButton) findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.rb2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.rb3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.rb4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.rb5);
        RadioButton rb6 = (RadioButton) findViewById(R.id.rb6);
        rbList.add(rb1);
        rbList.add(rb2);
        rbList.add(rb3);
        rbList.add(rb4);
        rbList.add(rb5);
        rbList.add(rb6);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        rb4.setOnClickListener(this);
        rb5.setOnClickListener(this);
        rb6.setOnClickListener(this);

        // Checking or clearing the box applies to every row of the current tab. setRadioGroupClick
        // clears the box before switching lists, so if it was checked, the rows of the tab being
        // left are unchecked here.
        checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (DeviceValueBean bean : deviceValueList) {
                    bean.setChecked(isChecked);
                }
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        Button btnSetValue = (Button) findViewById(R.id.btn_set_value);
        Button btnReadValue = (Button) findViewById(R.id.btn_read_value);

        btnSetValue.setOnClickListener(this);
        btnReadValue.setOnClickListener(this);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner stays on until the Handler's COMPLETE or TIMEOUT message turns it off.
        swipeRefresh.setRefreshing(true);
    }

    /**
     * Opens a framed binary Thrift connection to the real-time server on a worker thread. On
     * failure only a toast is shown, and nothing here tries to reconnect.
     */
    private void initThrift() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TSocket socket = new TSocket(OverallSituationData.RT_IP, OverallSituationData.RT_PORT);
                    TFramedTransport transport = new TFramedTransport(socket);
                    TBinaryProtocol protocol = new TBinaryProtocol(transport);
                    // The client is assigned before the socket is opened, so the field is non-null
                    // even when open throws.
                    thirftClient = new SysInterfaceRpcServer.Client(protocol);
                    socket.open();
                } catch (Exception e) {
                    backMainThread("连接服务失败");
                }
            }
        }).start();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBarView(int intType) {
        // The back arrow finishes the activity. The bar is 50dp plus the status bar height tall,
        // and the status bar height is also used as top padding.
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitleContent("设备定值操作");
        titleBarView.setDeviceVisible(false);
        titleBarView.setOnImageClickListener(new TitleBarView.OnImageClickListener() {
            @Override
            public void onImageClickListener() {
                finish();
            }
        });
        titleBarView.setPadding(0, PublicFunction.getStateHeight(this), 0, 0);
        titleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                PublicFunction.dip2px(this, 50) + PublicFunction.getStateHeight(this)));
    }


    /**
     * 功能:点击事件
     */
    @Override
    public void onClick(View view) {
        // Set checks connectivity here, while read checks it inside readDeviceValueFromServer.
        // Both first collect the checked rows through getChooseList.
        switch (view.getId()) {
            case R.id.btn_set_value:  // 设定
                if (!PublicFunction.isNetworkConnected(this)){
                    PublicFunction.getToast(this,"网络不可用，请检查网络");
                    return;
                }
                getChooseList(1);
                break;
            case R.id.btn_read_value: // 读取
                getChooseList(0);
                break;
            case R.id.rl_layout:
                Utils.hideSoftInput(view, 0);
                break;
            case R.id.rb1:
                setRadioGroupClick(0);
                break;
            case R.id.rb2:
                setRadioGroupClick(1);
                break;
            case R.id.rb3:
                setRadioGroupClick(2);
                break;
            case R.id.rb4:
                setRadioGroupClick(3);
                break;
            case R.id.rb5:
                setRadioGroupClick(4);
                break;
            case R.id.rb6:
                setRadioGroupClick(5);
                break;
            default:
                break;
        }
    }

    /**
     * 功能: 获取选择的行
     */
    private void getChooseList(int index) {
        // Resets paging so every click starts at the first page, whatever an earlier run left
        // behind.
        pageIndex = 0;
        isLast = false;
        chooseList.clear();
        for (DeviceValueBean bean : deviceValueList) {
            if (bean.getChecked()) {
                chooseList.add(bean);
            }
        }
        // 0 reads and 1 sets. Any other value only rebuilds chooseList.
        if (0 == index) {
            readDeviceValueFromServer();
        } else if (1 == index) {
            setDeviceValue();
        }
    }

    /**
     * 功能: radio写的标签每次点击事件
     */
    private void setRadioGroupClick(int index) {
        // A click on the tab already shown is ignored, so its rows keep their checked state.
        if (index == rbPosition) {
            return;
        }
        // Must run before deviceValueList is replaced, because the select-all listener acts on
        // whichever list is current when it fires.
        checkBoxAll.setChecked(false);
        rbPosition = index;
        deviceValueList = new ArrayList<>();
        // A tab with no parsed data shows the empty view. The COMPLETE message still rebuilds the
        // adapter, here with the new empty list.
        if (index < allDeviceList.size()) {
            deviceValueList = allDeviceList.get(index);
            checkBoxLayout.setVisibility(View.VISIBLE); // 全选、取消按键布局显示
            mRecyclerView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE); // 无数据布局隐藏
        } else {
            checkBoxLayout.setVisibility(View.GONE); // 全选、取消按键布局隐藏
            mRecyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE); // 无数据布局显示
            mRecyclerView.setAdapter(null);
        }
        mHandler.sendEmptyMessage(MSG_GET_DEVICE_VALUE_COMPLETE);
    }

    /**
     * 功能: 设置定值
     */
    private void setDeviceValue() {
        if (null == chooseList) {
            return;
        }
        if (null != deviceValueCheckedList) {
            deviceValueCheckedList.clear();
        }
        deviceValueCheckedList = new ArrayList<>();
        // Numeric input is normalised with BigDecimal. For example, 1.0E-4 produced by
        // String.valueOf(float) becomes 0.00010. Text that is not a number, such as R-FA, throws
        // and is kept as entered.
        for (DeviceValueBean bean : chooseList) {
            if (bean.getChecked()) {  // 过滤没有勾选的定值
                if (!StringUtil.isEmpty(bean.getInputContent())) {
                    try {
                        bean.setInputContent(new BigDecimal(bean.getInputContent()).toPlainString());
                    } catch (Exception e) {
                    }
                }
                deviceValueCheckedList.add(bean);
            }
        }
        LogUtils.d(TAG, "deviceValueCheckedList.size() = " + deviceValueCheckedList.size());
        // If nothing is checked, the method stops here with a toast.
        if (deviceValueCheckedList.size() <= 0) {
            PublicFunction.getToast(this, "请选则需要设置的定值项");
            return;
        }

        // 开始本地测试
        // 1.判断输入内容是否为空
        // 2.判断输入内容是否在正常范围内
        // 3.设备是DTU再判断是否含有小数点  判断是否在对应的值内
        if (deviceType == 1) {
            // 第一项属于快速断路器、过流保护或接地故障时，替换为该组的全部定值项
            if (TextUtils.isEmpty(deviceValueCheckedList.get(0).getInputContent())) {
                PublicFunction.getToast(this, deviceValueCheckedList.get(0).getName() + "输入不能为空");
                return;
            }
            // Only the first checked row decides the grouping. If it belongs to a group, it is
            // removed and every row of that group in the current tab is appended, so the group is
            // validated together. setValue20 later drops any of those rows that are unchecked.
            String firstColumn = deviceValueCheckedList.get(0).getColumn();
            if (quickBreakString.contains(firstColumn)) {
                deviceValueCheckedList.remove(0);
                deviceValueCheckedList.addAll(filter(quickBreakString));
            } else if (overCurrentString.contains(firstColumn)) {
                deviceValueCheckedList.remove(0);
                deviceValueCheckedList.addAll(filter(overCurrentString));
            } else if (groundBreakString.contains(firstColumn)) {
                deviceValueCheckedList.remove(0);
                deviceValueCheckedList.addAll(filter(groundBreakString));
            }
        }

        //  循环所有的项，判断输入是否在正常的范围内
        for (DeviceValueBean bean : deviceValueCheckedList) {
            // The reclosing-lock row is never sent as typed. It becomes 1 for codes starting 1736
            // or 1632 and 0 for all others.
            if (bean.getColumn().equals("BANKEND_LOCK_OR_UNLOCK")) { // 重合闸闭锁
                if (deviceCode.startsWith("1736") || deviceCode.startsWith("1632")) {
                    // 重合闸闭锁缺省值
                    bean.setInputContent("1");
                } else {
                    bean.setInputContent("0"); // 退出重合闸
                }
            }

            String value = bean.getInputContent();
            if (TextUtils.isEmpty(value)) {
                PublicFunction.getToast(this, bean.getName() + "输入不能为空");
                return;
            }
            // For DTU rows flagged for content checking, the input must be a whole number whose
            // text appears in the row's tip. Example: 2.0 passes the fraction test and is then
            // checked as 2, while 2.5 is rejected.
            if (deviceType == 1 && bean.getCheckContent()) {
                if (value.contains(".")) { // 是否包含小数点
                    String[] split = value.split("\\.");   // 小数点小分值
                    value = split[0];
                    if (Integer.parseInt(split[1]) != 0) { // 小数点后值不为0
                        PublicFunction.getToast(this, bean.getName() + "输入内容不正确");
                        return;
                    }
                }
                if (!bean.getTip().contains(value)) { // 判断输入项是否在值内
                    PublicFunction.getToast(this, bean.getName() + "输入内容不正确");
                    return;
                }
            }

            // 判断输入内容是否在范围内
            String minVlaue = bean.getMinValue();
            String maxValue = bean.getMaxValue();
            // Rows that lack either bound skip the range test, but the empty-input and tip checks
            // above still apply to them.
            if (TextUtils.isEmpty(minVlaue) || TextUtils.isEmpty(maxValue)) {
                continue;
            }

            String strInputValue = bean.getInputContent();
            // Mode names are mapped to their numeric codes before parsing. setDeviceValueToServer
            // applies the same mapping when building the audit text and the values it sends.
            if (strInputValue.equals("重合闸")) {
                strInputValue = "1";
            }
            if (strInputValue.equals("R-FA")) {
                strInputValue = "2";
            }
            if (strInputValue.equals("标准FA")) {
                strInputValue = "3";
            }

            float inputValue = Float.parseFloat(strInputValue);
            float minValueFlat = Float.parseFloat(minVlaue);
            float maxValueFlat = Float.parseFloat(maxValue);
            // Bounds are stored in device units and scaled to what the user enters. The voltage
            // rule takes precedence over any handleCT setting. Example: bounds 1..10 with handleCT
            // 1 and ctRatio 120 accept inputs from 120 to 1200. The voltage columns on non-1B
            // devices accept 100x the stored bounds, as they are sent divided by 100.
            if (!is1B(deviceCt.getFactoryNum()) && (bean.getColumn().equals("RECLOSING_START_VOLTAGE") ||
                    bean.getColumn().equals("HAS_VOLTAGE_IN_PTA_THRESHOLD") ||
                    bean.getColumn().equals("HAS_VOLTAGE_OUT_PTC_THRESHOLD") ||
                    bean.getColumn().equals("ZERO_VOLTAGE_CONST"))) {
                minValueFlat = minValueFlat * 100;
                maxValueFlat = maxValueFlat * 100;
            } else if (bean.getHandleCT() == 1) { // 需要CT处理
                minValueFlat = (float) (minValueFlat * ctRatio);
                maxValueFlat = (float) (maxValueFlat * ctRatio);
            } else if (bean.getHandleCT() == 2) { // 需要零序CT处理
                minValueFlat = (float) (minValueFlat * zeroCtRatio);
                maxValueFlat = (float) (maxValueFlat * zeroCtRatio);
            } else if (bean.getHandleCT() == 3) { // 需要PT变比处理
                minValueFlat = (float) (minValueFlat * ptRatioValue);
                maxValueFlat = (float) (maxValueFlat * ptRatioValue);
            }
            // Both bounds are inclusive, so an input equal to a scaled bound passes.
            if (inputValue < minValueFlat || inputValue > maxValueFlat) {
                PublicFunction.getToast(this, bean.getName() + "输入值不在范围内");
                return;
            }
        }
        // Reached only when every row has passed. The dialog asks for confirmation before anything
        // is sent.
        showDialogMessage();
    }

    /**
     * 功能: 筛选数据(在第一项是快速断路器、接地故障、过流保护)
     */
    private ArrayList<DeviceValueBean> filter(String str) {
        // The result follows the column order of str, not the on-screen order. A column that
        // matches several rows adds each of them.
        String[] strings = str.split(",");
        ArrayList<DeviceValueBean> list = new ArrayList<>();
        for (String string : strings) {
            for (DeviceValueBean bean : deviceValueList) {
                if (string.equals(bean.getColumn())) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 功能: 显示写入项的总信息
     */
    private void showDialogMessage() {
        StringBuilder sb = new StringBuilder();  // 用于拼接操作日志信息
        StringBuilder sbCont = new StringBuilder(); // 用于显示在弹框中(换行显示较好)
        for (DeviceValueBean bean : deviceValueCheckedList) {  // 拼接设定内容
            sb.append(bean.getName());
            sb.append(":");
            sb.append(bean.getInputContent());
            sb.append(bean.getUnit());
            sb.append("; ");
            sbCont.append(bean.getName());
            sbCont.append(":");
            sbCont.append(bean.getInputContent());
            sbCont.append(bean.getUnit());
            sbCont.append(";\n");
        }

        // The operation-log text names the logged-in phone number, the current date and the
        // device, then lists the items separated by semicolons.
        final String string = OverallSituationData.phoneNumber + "于" + PublicFunction.getDate() + "对" + deviceCode + "设备进行定值操作，内容如下:" + sb.toString();

        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("定值操作确认");
        builder.setMessage("您确定要进行如下的定值操作吗？\n" + sbCont.toString());
        builder.setPositiveButton("确定", new DialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String inputContent) {
                // Connectivity is checked again when the user confirms, not only when the dialog
                // was opened.
                if (!PublicFunction.isNetworkConnected(DeviceFVOperation5Activity.this)) {
                    PublicFunction.getToast(DeviceFVOperation5Activity.this, "网络不可用，请检查网络");
                    return;
                }
                if (null == deviceValueCheckedList) {
                    return;
                }
                // The log request replies through the Handler with MSG_SEND_OPERATE_LOG. Then the
                // first page of 20 is sent, and later pages follow from getDataFromDatabase.
                NetworkUtil.getOperationRequest(mHandler, MSG_SEND_OPERATE_LOG, 1, string, deviceCode);
                progressDialog("正在进行定值设置，请稍后...");
                setValue20();  // 选中时单页发送20项
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String inputContent) {
                dialog.dismiss();
            }
        });
        Dialog mDialog = builder.create2();
        mDialog.show();
    }

    /**
     * 功能: 单页发送20项
     */
    private void setValue20() {
        // Builds one page from deviceValueCheckedList, fills listData with its columns for the
        // readback, and advances pageIndex before sending. Example: 45 rows give pages 0-19, 20-39
        // and 40-44, and isLast is set on the third.
        listData.clear();
        List<DeviceValueBean> valueBeanList = new ArrayList<>();
        int lastIndex = pageIndex * 20 + 20;
        if (lastIndex >= deviceValueCheckedList.size()) { // 最后一页
            lastIndex = deviceValueCheckedList.size();
            isLast = true;
        }

        for (int i = pageIndex * 20; i < lastIndex; i++) {
            // Unchecked rows, which filter may have added from a group, are left out of the page.
            if (deviceValueCheckedList.get(i).getChecked()) {  // 过滤没有勾选的定值
                valueBeanList.add(deviceValueCheckedList.get(i));
                listData.add(deviceValueCheckedList.get(i).getColumn());
            }
        }
        pageIndex++;
        // A page with no checked rows ends the run with a toast instead of a request.
        if (valueBeanList.size() == 0) {
            PublicFunction.getToast(this, "请选择需要设置的定值");
            return;
        }
        setDeviceValueToServer(valueBeanList);
    }

    /**
     * 功能:设置设备定值
     */
    private void setDeviceValueToServer(final List<DeviceValueBean> deviceValueCheckedList) {

        // Runs the whole write for one page off the UI thread: an audit record, the write command,
        // a wait for the device status, a fixed pause and a readback of the page's columns. The
        // parameter shadows the field of the same name and holds only this page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 启动写操作
                StringBuilder sb = new StringBuilder();
                // Builds the readable audit text, with mode names already mapped to their codes.
                for (DeviceValueBean bean : deviceValueCheckedList) {
                    String strInputValue = bean.getInputContent();
                    if (strInputValue.equals("重合闸")) {
                        strInputValue = "1";
                    }
                    if (strInputValue.equals("R-FA")) {
                        strInputValue = "2";
                    }
                    if (strInputValue.equals("标准FA")) {
                        strInputValue = "3";
                    }
                    sb.append(bean.getName());
                    sb.append(":");
                    sb.append(strInputValue);
                    sb.append(bean.getUnit());
                    sb.append("; ");
                }
                SysLogData sysLogData = new SysLogData(String.valueOf(System.currentTimeMillis()),
                        OverallSituationData.UserName, "设置定值:" + sb, "", deviceId, "1", "", "4", "", "", "");
                // A failure to write the audit record is ignored, and the write command still goes
                // out.
                try {
                    synchronized (DeviceFVOperation5Activity.this) {
                        thirftClient.logToDbForRPC(sysLogData);
                    }
                } catch (Exception e) {
                }
                // Converts each value to device units, the inverse of the bound scaling in
                // setDeviceValue. Example: 600 entered on a CT row with ctRatio 120 is sent as
                // 5.0, and 220 on a voltage column of a non-1B device is sent as 2.2.
                Map<String, String> deviceValue = new HashMap<>();

                for (DeviceValueBean bean : deviceValueCheckedList) {
                    if (!is1B(deviceCode) && (bean.getColumn().equals("RECLOSING_START_VOLTAGE") ||
                            bean.getColumn().equals("HAS_VOLTAGE_IN_PTA_THRESHOLD") ||
                            bean.getColumn().equals("HAS_VOLTAGE_OUT_PTC_THRESHOLD") ||
                            bean.getColumn().equals("ZERO_VOLTAGE_CONST"))) {
                        float data = Float.valueOf(bean.getInputContent()) / 100;
                        deviceValue.put(bean.getColumn(), String.valueOf(data));
                    } else if (bean.getHandleCT() == 1) { // 需要CT处理
                        float data = (float) (Float.valueOf(bean.getInputContent()) / ctRatio);
                        deviceValue.put(bean.getColumn(), String.valueOf(data));
                    } else if (bean.getHandleCT() == 2) { // 需要零序CT处理
                        float data = (float) (Float.valueOf(bean.getInputContent()) / zeroCtRatio);
                        deviceValue.put(bean.getColumn(), String.valueOf(data));
                    } else if (bean.getHandleCT() == 3) { // 需要PT变比处理
                        float data = (float) (Float.valueOf(bean.getInputContent()) / ptRatioValue);
                        deviceValue.put(bean.getColumn(), String.valueOf(data));
                    } else {
                        String strInputValue = bean.getInputContent();
                        if (strInputValue.equals("重合闸")) {
                            strInputValue = "1";
                        }
                        if (strInputValue.equals("R-FA")) {
                            strInputValue = "2";
                        }
                        if (strInputValue.equals("标准FA")) {
                            strInputValue = "3";
                        }
                        deviceValue.put(bean.getColumn(), strInputValue);
                    }
                }
                List<Short> params = new ArrayList<Short>();
                // Command code 180 carries the column-to-value map for the write. readValue uses
                // 160 with empty values instead.
                CMDData writeData = new CMDData(deviceCode,
                        (short) 180, deviceValue, "", deviceId, params);
                if (!sendMsgToTransportServer(writeData)) {
                    backMainThread("发送命令失败");
                    return;
                }

                // polling check the status of setting result in db
                String goal = deviceType == 0 ? "163" : "183";
                // Waits until the device status row equals the goal for this device type: 163 when
                // deviceType is 0 and 183 when it is 1. A timeout or a failed call ends the page
                // with a failure toast.
                if (!pollingStatusFromDatabase("FACT_DEV_STATUS", deviceCode, "RW_STATUS", goal)) {
                    backMainThread("定值设置失败");
                    return;
                }

                try {
                    // After the status matches, a fixed 10-second pause comes before the readback.
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // get setting result from db and show in ListView
                String dbTableName = "";
                ArrayList<String> listFiledName = new ArrayList<String>();
                // Both device types read back the same listData columns; only the table name
                // differs.
                if (deviceType == 0) {
                    dbTableName = "DIM_MOD_DEVICE";
                    listFiledName = listData;
                } else if (deviceType == 1) {
                    dbTableName = "DIM_MOD_DEVICE620";
                    listFiledName = listData;
                }
                // Runs synchronously on this worker thread, so the next page can start only after
                // this page's readback has been handled.
                getDataFromDatabase(dbTableName, listFiledName, "set");
            }
        }).start();
    }

    /**
     * 功能:读取设备定值
     */
    private void readDeviceValueFromServer() {
        // Reads one page of up to 20 rows from chooseList. getDataFromDatabase calls this again on
        // the UI thread until isLast, and pageIndex continues from where the previous page
        // stopped.
        if (!PublicFunction.isNetworkConnected(this)) {
            PublicFunction.getToast(this, "网络不可用，请检查网络");
            return;
        }
        if (null == chooseList) {     // 选择
            return;
        }

        if (null != listData) {
            listData.clear();
        }
        listData = new ArrayList<>();

        int lastIndex = pageIndex * 20 + 20;
        if (lastIndex >= chooseList.size()) { // 最后一页
            lastIndex = chooseList.size();
            isLast = true;
        }
        for (int i = pageIndex * 20; i < lastIndex; i++) {
            if (chooseList.get(i).getChecked()) {  // 过滤没有勾选的定值
                listData.add(chooseList.get(i).getColumn());
            }
        }
        if (listData.size() == 0) {
            PublicFunction.getToast(this, "请选择需要读取的定值");
            return;
        }
        // The wait dialog opens only for the first page. Later pages reuse it, and backMainThread
        // cancels it at the end or on failure.
        if (pageIndex == 0) {
            progressDialog("正在进行定值读取，请稍后...");
        }
        pageIndex++;
        readValue();
    }

    private void readValue() {
        // Worker for one read page. It writes an audit record, sends read command 160 with empty
        // values for the listData columns, polls RW_STATUS for 163 and then reads the columns
        // back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 存入数据库操作日志
                SysLogData sysLogData = new SysLogData(String.valueOf(System.currentTimeMillis()),
                        OverallSituationData.UserName, "读取定值", "", deviceId, "1", "", "8", "", "", "");
                try {
                    synchronized (DeviceFVOperation5Activity.this) {
                        thirftClient.logToDbForRPC(sysLogData);
                    }
                } catch (Exception e) {
                }
                //将已选择好的List转化为Map
                Map<String, String> filedValue = new HashMap<>();
                for (String key : listData) {
                    filedValue.put(key, "");
                }
                List<Short> params = new ArrayList<Short>();
                CMDData readData = new CMDData(deviceCode,
                        (short) 160, filedValue, "", deviceId, params);
                //命令未发出
                if (!sendMsgToTransportServer(readData)) {
                    backMainThread("读取定值失败");
                    return;
                }

                //读完后polling check the status of getting result in db
                if (!pollingStatusFromDatabase("FACT_DEV_STATUS", deviceCode, "RW_STATUS", "163")) {
                    backMainThread("读取定值失败");
                    return;
                }

                // get database from database and show in ListView
                String dbTableName = "";
                ArrayList<String> listFiledName = new ArrayList<String>();
                if (deviceType == 0) {
                    dbTableName = "DIM_MOD_DEVICE";
                    listFiledName = listData;
                } else if (deviceType == 1) {
                    dbTableName = "DIM_MOD_DEVICE620";
                    listFiledName = listData;
                }
                getDataFromDatabase(dbTableName, listFiledName, "read");
            }

        }).

                start();

    }

    /**
     * 功能: 将数据传输到transport服务
     */
    private synchronized boolean sendMsgToTransportServer(CMDData writeData) {
        // The command counts as sent only when the server returns a response whose m_resp is 1. A
        // null response or any exception gives false.
        try {
            CMDResp webResponse = thirftClient.clientOrScadaCMDToFesData(writeData);
            if (webResponse == null || webResponse.m_resp != 1) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 功能: polling check the reading or setting result in db
     */
    private synchronized boolean pollingStatusFromDatabase(String tableName, String rowName, String columnName, String status) {
        SysRTRespond webResponse;
        // Polls at most 21 times with a 3-second sleep after each try, so a status that never
        // matches gives up after about 63 seconds of sleeping plus call time. A failed call ends
        // the loop at once with false.
        for (int i = 0; i <= 20; i++) {// 每次间隔3秒
            try {
                webResponse = thirftClient.Get(tableName, rowName, columnName);

                // A poll succeeds only when ret is 1 and the result string equals status exactly.
                if (webResponse != null && webResponse.ret == 1 && status.equals(webResponse.result)) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 功能: get the reading or setting result from db
     */
    private synchronized void getDataFromDatabase(String dbTableName, List<String> filedName, final String type) {
        // Requests all the given columns of the row keyed by deviceId in a single GetMult call.
        Map<String, List<String>> param = new HashMap<String, List<String>>();
        //将column作为参数传入
        param.put(deviceId, filedName);
        try {
            final SysRTRespond webResponse = thirftClient.GetMult(dbTableName, param);
            //read db response is null
            if (webResponse == null) {
                backMainThread("read".equals(type) ? "读取定值失败" : "设置定值失败");
                return;
            }
            //read db error
            if (webResponse.ret != 1 || webResponse.mult_result == null) {
                backMainThread("read".equals(type) ? "读取定值失败" : "设置定值失败");
                return;
            }
            // Results are handled on the UI thread because this step edits the rows and the
            // adapter, and it may start the next page.
            runOnUiThread(new Runnable() {
                public void run() {
                    String msg = "read".equals(type) ? "读取定值成功" : "设置定值成功,请读取确认";
                    //回传给调用界面
                    if ("set".equals(type)) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceCode", deviceCode);
                        intent.putExtra("callback", callback);
                        // Result code 101 is set after each successful set page, carrying the
                        // device code and the callback for the caller.
                        setResult(101, intent);
                    }

                    // The column map of each returned row is merged into the rows of the tab shown
                    // now.
                    for (Map.Entry<String, Map<String, String>> entry : webResponse.mult_result.entrySet()) {
                        Map<String, String> kv = entry.getValue();
                        refreshListView(kv);
                    }
                    // 如果不是最后一页继续读取
                    if ("read".equals(type) && !isLast) {
                        readDeviceValueFromServer(); //继续读取下一页
                    } else if ("set".equals(type) && !isLast) {
                        setValue20();
                    } else if (isLast) {
                        backMainThread(msg);
                    }
                }
            });
        } catch (Exception e) {
            backMainThread("read".equals(type) ? "读取定值失败" : "设置定值失败");
        }
    }


    /**
     * Can be called from any thread, since it posts to the UI thread. It cancels the wait dialog
     * if one was ever created, then shows msg.
     */
    private void backMainThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_pDialog != null) {
                    m_pDialog.cancel();
                }
                PublicFunction.getToast(DeviceFVOperation5Activity.this, msg);
            }
        });
    }

    // 把从数据库中得到的数据放入 服务器读取的数据中
    private void refreshListView(Map<String, String> kv) {
        // Device codes starting with 1834, 1832 or 1734 get the delay rule below.
        boolean isDtu = deviceCode.startsWith("1834") || deviceCode.startsWith("1832") || deviceCode.startsWith("1734"); //中压设备
        // Values are taken from kv by exact column name. Rows whose column is not in kv keep their
        // current input.
        for (DeviceValueBean bean : deviceValueList) {
            for (Map.Entry<String, String> entry : kv.entrySet()) {
                if (entry.getKey().equals(bean.getColumn())) {
                    bean.setInputContent(entry.getValue());
                }
            }

            boolean isDelayTime = "DELAY_I".equals(bean.getColumn()) || "DELAY_II".equals(bean.getColumn()) || "DELAY_III".equals(bean.getColumn()) ||
                    "DELAY_IV".equals(bean.getColumn()) || "DELAY_V".equals(bean.getColumn()) || "DELAY_VI".equals(bean.getColumn());

            // A stored -nan is shown as an empty field.
            if ("-nan".equals(bean.getInputContent()) || "".equals(bean.getInputContent())) {
                bean.setInputContent("");
            } else {
                try {
                    // Example: a DELAY_II value of 15 on a device starting 1832 is shown as 0.000,
                    // while 25 is kept. Values that are not numbers are left unchanged.
                    boolean isSmallDef = Float.parseFloat(bean.getInputContent()) <= 20;
                    // 这些设备的延时定值不大于20时填0.000
                    if (isDtu && isDelayTime && isSmallDef) {
                        bean.setInputContent("0.000");
                    }
                } catch (Exception e) {
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter的编辑框事件
     */
    public void setAdapterListener(DeviceValueAdapter adapter) {
        LogUtils.d(TAG, "setAdapterListener()");

        // All three listeners write back into deviceValueList by adapter position. The adapter
        // must therefore be built from this same list, as the Handler does.
        adapter.setItemCBChangedListener(new DeviceValueAdapter.ItemCBChangedListener() {
            @Override
            public void OnItemCBChangedListener(int position, boolean isChecked) {
                deviceValueList.get(position).setChecked(isChecked);
                LogUtils.d(TAG, "position = " + position + "; name = " + deviceValueList.get(position).getName());
            }
        });

        // 编辑框改变事件
        adapter.setItemEDTChangedListener(new DeviceValueAdapter.ItemEDTChangedListener() {
            @Override
            public void OnItemEDTChangedListener(float value, int position) {
                // -1 means an empty field. Any other value is stored through
                // String.valueOf(float), so 5 becomes 5.0.
                if (value == -1) {
                    deviceValueList.get(position).setInputContent("");
                } else {
                    deviceValueList.get(position).setInputContent(String.valueOf(value));
                }
            }
        });

        adapter.setCheckBoxChecked(new DeviceValueAdapter.CheckBoxChecked() {
            @Override
            public void OnCheckBoxChecked(int value, int position) {
                // Choice rows use the same -1 convention, but the int is stored without a decimal
                // part, so 2 stays 2.
                if (value == -1) {
                    deviceValueList.get(position).setInputContent("");
                } else {
                    deviceValueList.get(position).setInputContent(String.valueOf(value));
                }
            }
        });
    }


    /**
     * 功能: 获取定值信息
     */
    private void getValueMessage() {
        // Without a DeviceCt, nothing is downloaded and no timeout is posted.
        if (null == deviceCt) {
            return;
        }
        final String deviceStr = deviceCt.getFactoryNum();
        if (StringUtil.isEmpty(deviceCt.getSoftwareVersion())) {
            softVersion = 0;
        } else {
            try {
                softVersion = Float.parseFloat(deviceCt.getSoftwareVersion());
            } catch (Exception e) {
                softVersion = 0f;
            }
        }
        if (TextUtils.isEmpty(deviceStr)) {
            return;
        }
        // Downloads the threshold definition XML over HTTP on a worker thread and parses it with
        // the software version and the first four characters of the factory number. Success posts
        // MSG_GET_DEVICE_VALUE.
        if (PublicFunction.isNetworkConnected(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL url;
                    try {
                        url = new URL(OverallSituationData.XMLUpdate);
                        HttpURLConnection connection = (HttpURLConnection) url
                                .openConnection();
                        // A non-200 response or an exception posts nothing, which leaves the
                        // 15-second timeout to report the failure.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream is = connection.getInputStream();
                            allDeviceList = ParseXmlUtils
                                    .getInstance()
                                    .parseThresholdNew(DeviceFVOperation5Activity.this, is,
                                            softVersion,
                                            getDeviceSALogo(deviceStr));
                            mHandler.sendEmptyMessage(MSG_GET_DEVICE_VALUE);
                            is.close();
                        }
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The COMPLETE message that analysisDeviceValue sends after a successful parse removes
            // this timeout.
            mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICE_VALUE_TIMEOUT, 15000);
        } else {
            OverallSituationData.getToast(this, "网络不可用，请检查网络");
        }
    }

    /**
     * 功能:获取设备的标签
     */
    private String getDeviceSALogo(String deviceCode) {
        // Only codes of 8 to 12 characters give a prefix. Example: a 12-character code starting
        // 1736 gives 1736, while a 7-character code gives an empty string.
        if (deviceCode == null || deviceCode.length() < 8 || deviceCode.length() > 12) {
            return "";
        }
        return deviceCode.substring(0, 4);
    }

    /**
     * 功能:筛选下载的内容项
     */
    private void analysisDeviceValue() {
        // A missing or empty parse result shows a toast and leaves the spinner and the pending
        // timeout as they are.
        if (null == allDeviceList || allDeviceList.size() < 1) {
            PublicFunction.getToast(this, "设备信息获取失败");
            return;
        }

        deviceValueList = allDeviceList.get(0);
        Map<Integer, String> typeNameMap = ParseXmlUtils.getInstance().getTypeName();
        // One radio button is shown per parsed type name, labelled by looking the name up with its
        // index as key, and buttons past the last name are hidden. With no names, the radio group
        // keeps its layout visibility.
        if (typeNameMap.size() > 0) { // radio按钮
            rg.setVisibility(View.VISIBLE);

            for (int i = 0; i < typeNameMap.size(); i++) {
                rbList.get(i).setVisibility(View.VISIBLE);
                rbList.get(i).setText(typeNameMap.get(i));
            }
            for (int i = typeNameMap.size(); i < rbList.size(); i++) {
                rbList.get(i).setVisibility(View.GONE);
            }
        }

        checkBoxLayout.setVisibility(View.VISIBLE); // 全选、取消可见
        // The first tab is checked to match rbPosition 0 and the deviceValueList taken from index
        // 0 above.
        rbList.get(0).setChecked(true);
        mHandler.sendEmptyMessage(MSG_GET_DEVICE_VALUE_COMPLETE);  // 更新视图
        LogUtils.d(TAG, "deviceValueList.size() = " + deviceValueList.size());
    }


    /**
     * Keeps the dialog in m_pDialog so that backMainThread and dismissDialog can close it. The
     * user can also cancel it with back or an outside touch, which does not stop a running worker.
     */
    public void progressDialog(String string) {
        // 初始化进度条对话框
        MyDialog.Builder builder = new MyDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(string);
        m_pDialog = builder.createWait();
        m_pDialog.setCancelable(true);
        m_pDialog.setCanceledOnTouchOutside(true);
        m_pDialog.show();
    }

    /**
     * 功能:撤销等待弹框
     */
    private void dismissDialog() {
        if (m_pDialog != null) {
            m_pDialog.dismiss();
        }
    }

    /**
     * 功能:操作日志
     */
    private void dealOperationLog(String message) {
        // Only logs whether resultMsg equals Success. The result does not change the set flow, and
        // malformed JSON is logged as an error.
        LogUtils.d(TAG, "dealOperationLog msg:" + message);
        try {
            JSONObject object = new JSONObject(message);
            String resultMsg = object.getString("resultMsg");
            boolean isResult = "Success".equals(resultMsg);
            LogUtils.d(TAG, "dealOperationLog isResult:" + isResult);
        } catch (JSONException e) {
            LogUtils.e(TAG, "dealOperationLog JSONException:" + e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean is1B(String code) {
        if (code == null) {
            return false;
        }
        // Devices with these prefixes keep voltage values unscaled. All others use the 100x
        // voltage scaling in setDeviceValue and setDeviceValueToServer.
        return code.startsWith("2040") || code.startsWith("1737") || code.startsWith("1738") || code.startsWith("1837");
    }

    /**
     * Holds the activity weakly so that queued messages do not keep it reachable. Messages that
     * arrive after it has been collected are dropped.
     */
    private static class DeviceFVO5Handler extends Handler {
        private WeakReference<DeviceFVOperation5Activity> activity;

        DeviceFVO5Handler(DeviceFVOperation5Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.d(TAG, "handleMessage() msg.what = " + msg.what);
            DeviceFVOperation5Activity activity = this.activity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_DEVICE_VALUE: {
                    activity.analysisDeviceValue();  // 获取参数项信息
                    break;
                }
                case MSG_GET_DEVICE_VALUE_COMPLETE: {
                    activity.mHandler.removeMessages(MSG_GET_DEVICE_VALUE_TIMEOUT); // 删除超时请求
                    activity.swipeRefresh.setRefreshing(false);
                    activity.swipeRefresh.setEnabled(false);
                    // Each COMPLETE builds a new adapter for the current list and rbPosition, then
                    // wires the listeners again through setAdapterListener. The swipe gesture
                    // stays disabled after the first load.
                    activity.mRecyclerView.setLayoutManager(new LinearLayoutManager(activity,
                            LinearLayoutManager.VERTICAL, false));

                    activity.adapter = new DeviceValueAdapter(activity, activity.deviceValueList,
                            activity.deviceCt, activity.rbPosition);

                    activity.setAdapterListener(activity.adapter);
                    activity.mRecyclerView.setAdapter(activity.adapter);
                    activity.mRecyclerView.scrollToPosition(0);
                    break;
                }
                case MSG_GET_DEVICE_VALUE_TIMEOUT: {
                    OverallSituationData.getToast(activity, "请求超时");
                    // On timeout the list container is hidden and the no-data text is shown.
                    activity.swipeRefresh.setRefreshing(false); // 关闭进度条
                    activity.swipeRefresh.setVisibility(View.GONE); // 进度条布局隐藏
                    activity.tvNoData.setVisibility(View.VISIBLE); // 显示无数据提示
                    break;
                }
                case MSG_READ_VALUE_DEVICE_TYPE: {
                    // Returns the device's factory number to the caller with result code 1.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("factorynum", activity.deviceCode);
                    activity.setResult(1, intent);
                    break;
                }
                case MSG_SEND_OPERATE_LOG: {
                    activity.dealOperationLog((String) msg.obj);
                    break;
                }
                case 24578: { // 失败时提示并关闭等待弹框
                    if (msg.obj != null) {
                        PublicFunction.getToast(activity, (String) msg.obj);
                    }
                    activity.dismissDialog();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
