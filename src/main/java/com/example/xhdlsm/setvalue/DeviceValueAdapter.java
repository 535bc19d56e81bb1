/*
 * Binds a list of device setting beans to RecyclerView rows, each with a checkbox, a name, a unit,
 * a range prompt and a value that is shown either in an edit field or in a tap-to-pick text view.
 * The constructors work out CT, zero CT and PT scale factors from DeviceCt and store a scaled
 * range hint on each bean. Binding and a per-row TextWatcher then parse the value, check it
 * against that scaled range, turn it red when it is out of range and write accepted text back into
 * the bean. Changes leave the adapter through three listener interfaces: checkbox toggles, edited
 * numbers and dialog choices. The adapter-wide ignoreTextChange flag is shared by binding, the
 * watchers and the dialog handlers, so that text set by code is not parsed as user input.
 */
package com.example.xhdlsm.setvalue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.CheckBoxDialog;
import com.example.util.LogUtils;
import com.example.util.Utils;
import com.example.xhdlsm.R;
import com.example.xhdlsm.model.DeviceCt;
import com.example.xhdlsm.setvalue.model.DeviceValueBean;

import java.util.ArrayList;
import java.util.Map;

public class DeviceValueAdapter extends RecyclerView.Adapter {

    private final static String TAG = "DeviceValueAdapter";
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_HEADER = 2;//头部的标识
    private DeviceCt deviceCt;
    private Context mContext;
    private ArrayList<DeviceValueBean> mDeviceValueBeanList = new ArrayList<>();
    /**
     * Scale factors applied to a bean's stored minimum and maximum before they are shown or
     * compared, chosen by its handleCT. A handleCT of 1 uses ctRatio, 2 uses zeroCtRatio and 3
     * uses ptRatioValue; any other value leaves the bounds unscaled.
     */
    private double ctRatio;
    private double zeroCtRatio;
    private double ptRatioValue;
    private ItemCBChangedListener cbChangedListener;
    private ItemEDTChangedListener edtChangedListener;
    private CheckBoxChecked checkBoxChecked;
    /**
     * A single flag for the whole adapter, not one per row. Binding and the XHFA_TYPE dialog set
     * it to true right before a programmatic setText, and the next watcher pass on any row
     * consumes it.
     */
    private boolean ignoreTextChange = false;
    /**
     * Default values keyed by column, picked in onBindViewHolder by rbPosition, with 3 and 2
     * choosing different maps. With the first constructor it stays null, and no row then gets the
     * default-value background.
     */
    private Map<String, String> checkMap;

    /**
     * Set only by the second constructor. The first leaves it at 0, so the rbPosition branches in
     * onBindViewHolder never run for that adapter; the value is also passed on to the XHFA_TYPE
     * dialog.
     */
    private int rbPosition;

    /**
     * Picks the scale factors from the first two characters of the factory number, which throws if
     * it is shorter than two characters. It then blanks each bean's input content and stores a
     * hint and a prompt on it. The beans are reused rather than copied, so the caller's list
     * entries change too.
     */
    DeviceValueAdapter(Context context, ArrayList<DeviceValueBean> deviceValueBeanList, DeviceCt deviceCt) {
        mContext = context;
        this.deviceCt = deviceCt;
        String deviceLogo = deviceCt.getFactoryNum().substring(0, 2);
        LogUtils.d(TAG, "deviceLogo = " + deviceLogo);
        if ("01".equals(deviceLogo)) {
            // For a factory number starting with "01", the primary/secondary ratio is divided by
            // 40 and the result also serves as zeroCtRatio. For example, CT 600/5 gives 120,
            // divided by 40 gives 3. ptRatioValue is assigned only on the other branch.
            ctRatio = (deviceCt.getCtPrimary() / deviceCt.getCtSecondary()) / 40F;
            zeroCtRatio = ctRatio;
        } else {
            ctRatio = deviceCt.getCtPrimary() / deviceCt.getCtSecondary();
            zeroCtRatio = deviceCt.getCtZeroPrimary() / deviceCt.getCtZeroSecondary();
            ptRatioValue = deviceCt.getPtRatioValue();
        }
        // The field is initialised to an empty list, so this clear only empties that fresh list
        // before it is replaced.
        if (mDeviceValueBeanList != null) {
            mDeviceValueBeanList.clear();
        }
        mDeviceValueBeanList = new ArrayList<>();
        for (int i = 0; i < deviceValueBeanList.size(); i++) {
            DeviceValueBean beanTemp = deviceValueBeanList.get(i);
            // Blanking the input content makes every row start out showing its hint instead of an
            // earlier value.
            beanTemp.setInputContent("");
            String minValueString = beanTemp.getMinValue();
            String maxValueString = beanTemp.getMaxValue();
            // Both bounds must be present to build a range hint. A row missing either bound shows
            // its tip instead, and the watcher later accepts any number for it.
            if (!TextUtils.isEmpty(minValueString) && !TextUtils.isEmpty(maxValueString)) {
                String hintString;
                // The hint shows the scaled bounds, so the user sees the range in the same units
                // the typed value is compared in. For example, min "1", max "10" and ctRatio 120
                // give a hint built from formatFloat(120) and formatFloat(1200). Bounds that are
                // not valid floats throw here.
                if (beanTemp.getHandleCT() == 1)
                    hintString = "(" + Utils.formatFloat(Float.parseFloat(minValueString) * ctRatio) + " - " + Utils.formatFloat(Float.parseFloat(maxValueString) * ctRatio) + ")";
                else if (beanTemp.getHandleCT() == 2) {
                    hintString = "(" + Utils.formatFloat(Float.parseFloat(minValueString) * zeroCtRatio) + " - " + Utils.formatFloat(Float.parseFloat(maxValueString) * zeroCtRatio) + ")";
                } else if (beanTemp.getHandleCT() == 3) {
                    hintString = "(" + Utils.formatFloat(Float.parseFloat(minValueString) * ptRatioValue) + " - " + Utils.formatFloat(Float.parseFloat(maxValueString) * ptRatioValue) + ")";
                } else {
                    // Unscaled bounds are shown as the raw strings, without formatFloat.
                    hintString = "(" + minValueString + " - " + maxValueString + ")";
                }
                beanTemp.setHintString(hintString);
                beanTemp.setPromptString("可输入范围：" + hintString);
            } else {
                beanTemp.setHintString(beanTemp.getTip());
                beanTemp.setPromptString("");
            }
            mDeviceValueBeanList.add(beanTemp);
        }
    }

    /**
     * Same setup as the first constructor, but it also keeps rbPosition. That enables the
     * default-value map and the pinned XHFA_TYPE range during binding.
     */
    DeviceValueAdapter(Context context, ArrayList<DeviceValueBean> deviceValueBeanList, DeviceCt deviceCt, int rbPosition) {
        mContext = context;
        this.deviceCt = deviceCt;
        this.rbPosition = rbPosition;
        String deviceLogo = deviceCt.getFactoryNum().substring(0, 2);
        LogUtils.d(TAG, "deviceLogo = " + deviceLogo);
        if ("01".equals(deviceLogo)) {
            ctRatio = (deviceCt.getCtPrimary() / deviceCt.getCtSecondary()) / 40F;
            zeroCtRatio = ctRatio;
        } else {
            ctRatio = deviceCt.getCtPrimary() / deviceCt.getCtSecondary();
            zeroCtRatio = deviceCt.getCtZeroPrimary() / deviceCt.getCtZeroSecondary();
            ptRatioValue = deviceCt.getPtRatioValue();
        }
        if (mDeviceValueBeanList != null) {
            mDeviceValueBeanList.clear();
        }
        mDeviceValueBeanList = new ArrayList<>();
        for (int i = 0; i < deviceValueBeanList.size(); i++) {
            DeviceValueBean beanTemp = deviceValueBeanList.get(i);
            beanTemp.setInputContent("");
            String minValueString = beanTemp.getMinValue();
            String maxValueString = beanTemp.getMaxValue();
            if (!TextUtils.isEmpty(minValueString) && !TextUtils.isEmpty(maxValueString)) {
                String hintString;
                if (beanTemp.getHandleCT() == 1)
                    hintString = "(" + Utils.formatFloat(Float.parseFloat(minValueString) * ctRatio) + " - " + Utils.formatFloat(Float.parseFloat(maxValueString) * ctRatio) + ")";
                else if (beanTemp.getHandleCT() == 2) {
                    hintString = "(" + Utils.formatFloat(Float.parseFloat(minValueString) * zeroCtRatio) + " - " + Utils.formatFloat(Float.parseFloat(maxValueString) * zeroCtRatio) + ")";
                } else if (beanTemp.getHandleCT() == 3) {
                    hintString = "(" + Utils.formatFloat(Float.parseFloat(minValueString) * ptRatioValue) + " - " + Utils.formatFloat(Float.parseFloat(maxValueString) * ptRatioValue) + ")";
                } else {
                    hintString = "(" + minValueString + " - " + maxValueString + ")";
                }
                beanTemp.setHintString(hintString);
                beanTemp.setPromptString("可输入范围：" + hintString);
            } else {
                beanTemp.setHintString(beanTemp.getTip());
                beanTemp.setPromptString("");
            }
            mDeviceValueBeanList.add(beanTemp);
        }
    }

    /**
     * Receives the row position and new state when the user toggles a row checkbox. The bean's
     * checked flag is updated only after this call returns.
     */
    public interface ItemCBChangedListener {
        void OnItemCBChangedListener(int position, boolean isChecked);
    }

    void setItemCBChangedListener(ItemCBChangedListener listener) {
        this.cbChangedListener = listener;
    }

    /**
     * Receives -1 when a row's text is cleared, or the parsed number when it has no range or lies
     * within its scaled range. Out-of-range numbers are not reported.
     */
    public interface ItemEDTChangedListener {
        void OnItemEDTChangedListener(float checkNum, int position);
    }

    void setItemEDTChangedListener(ItemEDTChangedListener listener) {
        this.edtChangedListener = listener;
    }

    /**
     * Receives the number chosen in a CheckBoxDialog, together with the row position it was opened
     * from.
     */
    public interface CheckBoxChecked {
        void OnCheckBoxChecked(int checkNum, int position);
    }

    void setCheckBoxChecked(CheckBoxChecked checked) {
        this.checkBoxChecked = checked;
    }

    /**
     * Every position is its own view type, so RecyclerView reuses a holder only for the position
     * it was created for. onCreateViewHolder ignores the type and always inflates the same row
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_value_recycler_view, parent, false);
        return new DeviceValueViewHolder(view);
    }

    /**
     * Rebuilds the whole row from its bean on each bind. In order, it pins the XHFA_TYPE range by
     * mode, turns type labels back into numbers, shows and colours the value, sets the
     * default-value background and installs the listeners. Finally it chooses which of the two
     * value views is visible.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final DeviceValueViewHolder viewHolder = (DeviceValueViewHolder) holder;
        final DeviceValueBean deviceValueBean = mDeviceValueBeanList.get(position);
        viewHolder.tvDeviceName.setText(deviceValueBean.getName());
        viewHolder.tvDeviceUnit.setText(deviceValueBean.getUnit());
        // Mode 3 uses the double default map and pins XHFA_TYPE to exactly 1. The new bounds and
        // hint are written into the bean itself, so they also govern later validation in the
        // watcher.
        if (rbPosition == 3) {
            checkMap = ParseXmlUtils.getInstance().getDoubleMap();
            if (deviceValueBean.getColumn().equals("XHFA_TYPE")) {
                deviceValueBean.setMaxValue("1");
                deviceValueBean.setMinValue("1");
                String hintString = "(" + 1 + "-" + 1 + ")";
                deviceValueBean.setHintString(hintString);
                deviceValueBean.setPromptString("可输入范围：" + hintString);
            }
        }
        // Mode 2 does the same with the FA map and pins XHFA_TYPE to exactly 2.
        if (rbPosition == 2) {
            checkMap = ParseXmlUtils.getInstance().getFAMap();
            if (deviceValueBean.getColumn().equals("XHFA_TYPE")) {
                deviceValueBean.setMaxValue("2");
                deviceValueBean.setMinValue("2");
                String hintString = "(" + 2 + "-" + 2 + ")";
                deviceValueBean.setHintString(hintString);
                deviceValueBean.setPromptString("可输入范围：" + hintString);
            }
        }
        // Input content may hold one of the three type labels instead of its number. Turning the
        // label back into 1, 2 or 3 keeps the Float.parseFloat call below from throwing on it.
        if (deviceValueBean.getInputContent() != null) {
            if (deviceValueBean.getInputContent().equals("重合闸")) {
                deviceValueBean.setInputContent("1");
            }
            if (deviceValueBean.getInputContent().equals("R-FA")) {
                deviceValueBean.setInputContent("2");
            }
            if (deviceValueBean.getInputContent().equals("标准FA")) {
                deviceValueBean.setInputContent("3");
            }
        }
        final String minValueString = deviceValueBean.getMinValue();
        final String maxValueString = deviceValueBean.getMaxValue();
        //初始化界面显示
        if (TextUtils.isEmpty(deviceValueBean.getInputContent())) {
            // With no content, both views show the hint and any earlier red text or prompt is
            // cleared.
            viewHolder.edtDeviceValue.setText("");
            viewHolder.edtDeviceValue.setHint(deviceValueBean.getHintString());
            viewHolder.tvDeviceValue.setHint(deviceValueBean.getHintString());
            viewHolder.tvDevicePrompt.setText("");
            viewHolder.tvDevicePrompt.setVisibility(View.GONE);
            viewHolder.edtDeviceValue.setTextColor(Color.BLACK);
        } else {
            // The lock row never displays its stored content; it gets a fixed label further down.
            if (!"BANKEND_LOCK_OR_UNLOCK".equals(deviceValueBean.getColumn())) {
                //默认值加载
                viewHolder.edtDeviceValue.setHint("");
                viewHolder.edtDeviceValue.setText(deviceValueBean.getInputContent());
                viewHolder.tvDeviceValue.setText(deviceValueBean.getInputContent());
                // This parse is not guarded. Content that is not a number, other than the three
                // labels converted above, throws during bind.
                float inputFloat = Float.parseFloat(deviceValueBean.getInputContent());
                if (!TextUtils.isEmpty(minValueString) && !TextUtils.isEmpty(maxValueString)) {
                    float minValue = Float.parseFloat(minValueString);
                    float maxValue = Float.parseFloat(maxValueString);
                    if (deviceValueBean.getHandleCT() == 1) {
                        minValue *= ctRatio;
                        maxValue *= ctRatio;
                    } else if (deviceValueBean.getHandleCT() == 2) {
                        minValue *= zeroCtRatio;
                        maxValue *= zeroCtRatio;
                    } else if (deviceValueBean.getHandleCT() == 3) {
                        minValue *= ptRatioValue;
                        maxValue *= ptRatioValue;
                    }
                    // Both bounds pass through Utils.formatFloat, the same call that built the
                    // hint, before the comparison. For example, bounds 1 to 10 with ctRatio 2
                    // become 2 to 20, and content "25" shows the prompt in gray and turns both
                    // views red.
                    if (inputFloat < Utils.formatFloat(minValue) || inputFloat > Utils.formatFloat(maxValue)) {
                        if (!deviceValueBean.getColumn().equals("BANKEND_LOCK_OR_UNLOCK")) {
                            viewHolder.tvDevicePrompt.setVisibility(View.VISIBLE);
                            viewHolder.tvDevicePrompt.setText(deviceValueBean.getPromptString());
                            viewHolder.tvDevicePrompt.setTextColor(Color.GRAY);
                            viewHolder.edtDeviceValue.setTextColor(Color.RED);
                            viewHolder.tvDeviceValue.setTextColor(Color.RED);
                        }
                    } else {
                        viewHolder.tvDevicePrompt.setText("");
                        viewHolder.tvDevicePrompt.setVisibility(View.GONE);
                        viewHolder.edtDeviceValue.setTextColor(Color.BLACK);
                        viewHolder.tvDeviceValue.setTextColor(Color.BLACK);
                    }
                } else {
                    viewHolder.tvDevicePrompt.setText("");
                    viewHolder.tvDevicePrompt.setVisibility(View.GONE);
                    viewHolder.edtDeviceValue.setTextColor(Color.BLACK);
                    viewHolder.tvDeviceValue.setTextColor(Color.BLACK);
                }

                // When the mode's map contains this column, a value equal to its default gets the
                // default-value background and any other value gets the normal one. Columns
                // missing from the map keep the background the view already had.
                if (checkMap != null && checkMap.containsKey(deviceValueBean.getColumn())) {
                    if (Float.parseFloat(checkMap.get(deviceValueBean.getColumn())) == inputFloat) {
                        viewHolder.edtDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_defaultvalue_item_view));
                        viewHolder.tvDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_defaultvalue_item_view));
                    } else {
                        viewHolder.edtDeviceValue.setClickable(true);
                        viewHolder.edtDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_value_item_view));
                        viewHolder.tvDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_value_item_view));
                    }
                }
                // The type row shows a label for the numbers 1, 2 and 3; any other number leaves
                // FASHOW unchanged. Both setText calls are guarded so that the label is not parsed
                // as input.
                if (deviceValueBean.getColumn().equals("XHFA_TYPE")) {
                    if (inputFloat == 1.0F) {
                        deviceValueBean.setFASHOW("重合闸");
                    } else if (inputFloat == 2.0F) {
                        deviceValueBean.setFASHOW("R-FA");
                    } else if (inputFloat == 3.0F) {
                        deviceValueBean.setFASHOW("标准FA");
                    }
                    if (deviceValueBean.getFASHOW() != null && !deviceValueBean.getFASHOW().isEmpty()) {
                        ignoreTextChange = true;
                        viewHolder.edtDeviceValue.setText(deviceValueBean.getFASHOW());
                        // Set again because the first setText may already have run the edit
                        // field's watcher, and that pass clears the flag.
                        ignoreTextChange = true;
                        viewHolder.tvDeviceValue.setText(deviceValueBean.getFASHOW());
                        ignoreTextChange = false;
                    }
                }
            }
        }
        // The lock/unlock row always shows the unlock label and carries a fixed prompt. This code
        // does not change the prompt's visibility; tapping the value view reveals it.
        if (deviceValueBean.getColumn().equals("BANKEND_LOCK_OR_UNLOCK")) {
            deviceValueBean.setFASHOW("解锁");
            ignoreTextChange = true;
            viewHolder.tvDeviceValue.setText(deviceValueBean.getFASHOW());
            ignoreTextChange = false;
            viewHolder.tvDevicePrompt.setText("仅支持下发解锁");
        }
        //初始化CheckBox选择状态
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The old listener is removed before setChecked, so that restoring the saved state does
        // not fire the previous bind's listener for an old position.
        viewHolder.checkBox.setChecked(deviceValueBean.getChecked());
        // The bean is looked up again by position when the box is toggled. The listener hears the
        // change before the bean is updated.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cbChangedListener != null) {
                    cbChangedListener.OnItemCBChangedListener(position, b);
                }
                mDeviceValueBeanList.get(position).setChecked(b);
            }
        });

        //EditText监听
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bean is fetched by the position captured at bind time, so this watcher only
                // ever writes to the row it was bound for.
                DeviceValueBean deviceValueBean = mDeviceValueBeanList.get(position);
                // ignoreTextChange is a one-shot guard. Code that sets text programmatically sets it to
                // true first, so this pass skips all validation and only resets the flag to false.
                // Any new programmatic setText on a watched view needs the same guard, or the text
                // is parsed as user input.
                if (!ignoreTextChange) {
                    String strNum = s.toString();
                    // Clearing the edit field while this watcher is attached runs this method
                    // again with empty text. That pass resets the row to its hint.
                    if (strNum.startsWith(".") || strNum.startsWith("-")) {//以点或负号开头,不合法
                        viewHolder.edtDeviceValue.setText("");
                    } else {
                        // Any text that passes the first-character check is stored at once, even
                        // if it later fails to parse or falls outside the range.
                        deviceValueBean.setInputContent(strNum);
                        if (TextUtils.isEmpty(strNum)) {
                            viewHolder.tvDevicePrompt.setText("");
                            viewHolder.tvDevicePrompt.setVisibility(View.GONE);
                            viewHolder.edtDeviceValue.setTextColor(Color.BLACK);
                            viewHolder.edtDeviceValue.setHint(deviceValueBean.getHintString());
                            // The value -1 tells the listener that the row was cleared.
                            edtChangedListener.OnItemEDTChangedListener(-1, position);
                            if (deviceValueBean.getColumn().equals("XHFA_TYPE")) {
                                deviceValueBean.setFASHOW("");
                                // The flag is not reset here. When the edit field carries this
                                // watcher, the setText below runs it again, and that pass only
                                // clears the flag.
                                ignoreTextChange = true;
                                viewHolder.edtDeviceValue.setText(deviceValueBean.getFASHOW());
                            }
                        } else {
                            try {
                                float numFloat = Float.parseFloat(strNum);
                                String minValue = deviceValueBean.getMinValue();
                                String maxValue = deviceValueBean.getMaxValue();
                                // Rows without both bounds accept any number and report it right
                                // away.
                                if (TextUtils.isEmpty(minValue) || TextUtils.isEmpty(maxValue)) {
                                    viewHolder.edtDeviceValue.setHint(deviceValueBean.getHintString());
                                    viewHolder.tvDevicePrompt.setText("");
                                    viewHolder.tvDevicePrompt.setVisibility(View.GONE);
                                    viewHolder.edtDeviceValue.setTextColor(Color.BLACK);
                                    if (edtChangedListener != null) {
                                        edtChangedListener.OnItemEDTChangedListener(numFloat, position);
                                    }
                                } else {
                                    float minValueFloat = Float.parseFloat(minValue);
                                    float maxValueFloat = Float.parseFloat(maxValue);
                                    // Uses the same handleCT scaling as binding, so typed values
                                    // are compared in displayed units.
                                    if (deviceValueBean.getHandleCT() == 1) {
                                        minValueFloat *= ctRatio;
                                        maxValueFloat *= ctRatio;
                                    } else if (deviceValueBean.getHandleCT() == 2) {
                                        minValueFloat *= zeroCtRatio;
                                        maxValueFloat *= zeroCtRatio;
                                    } else if (deviceValueBean.getHandleCT() == 3) {
                                        minValueFloat *= ptRatioValue;
                                        maxValueFloat *= ptRatioValue;
                                    }
                                    // An out-of-range value stays stored and is shown in red, but
                                    // it is not reported. For example, with unscaled bounds 0.5 to
                                    // 10, typing 12 turns the row red, while typing 8 restores
                                    // black text and reports 8.
                                    if (numFloat < Utils.formatFloat(minValueFloat) || numFloat > Utils.formatFloat(maxValueFloat)) {
                                        //输入值超出限值之后，创建高亮的错误提示
                                        viewHolder.tvDevicePrompt.setVisibility(View.VISIBLE);
                                        viewHolder.tvDevicePrompt.setText(deviceValueBean.getPromptString());
                                        viewHolder.edtDeviceValue.setTextColor(Color.RED);
                                        viewHolder.tvDeviceValue.setTextColor(Color.RED);
                                    } else {
                                        if (checkMap != null && checkMap.containsKey(deviceValueBean.getColumn())) {
                                            if (Float.parseFloat(checkMap.get(deviceValueBean.getColumn())) == numFloat) {
                                                viewHolder.edtDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_defaultvalue_item_view));
                                                viewHolder.tvDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_defaultvalue_item_view));
                                            } else {
                                                viewHolder.edtDeviceValue.setClickable(true);
                                                viewHolder.edtDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_value_item_view));
                                                viewHolder.tvDeviceValue.setBackground(mContext.getDrawable(R.drawable.shape_device_value_item_view));
                                            }
                                        }
                                        viewHolder.tvDevicePrompt.setText("");
                                        viewHolder.tvDevicePrompt.setVisibility(View.GONE);
                                        viewHolder.edtDeviceValue.setTextColor(Color.BLACK);
                                        viewHolder.tvDeviceValue.setTextColor(Color.BLACK);

                                        if (edtChangedListener != null) {
                                            edtChangedListener.OnItemEDTChangedListener(numFloat, position);
                                        }
                                    }

                                    // For the type row, a typed 1, 2 or 3 is replaced in the edit
                                    // field by its label through a guarded setText. The bean's
                                    // input content still holds the number. This runs even when
                                    // the number is out of range.
                                    if (deviceValueBean.getColumn().equals("XHFA_TYPE")) {
                                        if (numFloat == 1.0F) {
                                            deviceValueBean.setFASHOW("重合闸");
                                        } else if (numFloat == 2.0F) {
                                            deviceValueBean.setFASHOW("R-FA");
                                        } else if (numFloat == 3.0F) {
                                            deviceValueBean.setFASHOW("标准FA");
                                        }
                                        ignoreTextChange = true;
                                        viewHolder.edtDeviceValue.setText(deviceValueBean.getFASHOW());
                                        ignoreTextChange = false;
                                    }
                                }
                            } catch (Exception e) {
                                // Text that Float.parseFloat rejects is logged and the edit field
                                // is cleared. When the watcher is attached, this reruns it with
                                // empty text.
                                LogUtils.d(TAG, "String parse exception : " + e.toString());
                                viewHolder.edtDeviceValue.setText("");
                            }
                        }
                    }
                } else {
                    ignoreTextChange = false;
                }
            }
        };
        // Soft plate rows (names containing 软压板), the type row and the lock row take their value
        // from a dialog or a fixed label. They show the tappable text view instead of the edit
        // field.
        if (deviceValueBean.getName().contains("软压板") || deviceValueBean.getColumn().equals("XHFA_TYPE") || deviceValueBean.getColumn().equals("BANKEND_LOCK_OR_UNLOCK")) {
            viewHolder.tvDeviceValue.setVisibility(View.VISIBLE);
            viewHolder.edtDeviceValue.setVisibility(View.GONE);
        } else {
            viewHolder.edtDeviceValue.setVisibility(View.VISIBLE);
            viewHolder.tvDeviceValue.setVisibility(View.GONE);
        }
        // Tapping the lock row only reveals its prompt; every other row opens the matching dialog.
        viewHolder.tvDeviceValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceValueBean.getColumn().equals("BANKEND_LOCK_OR_UNLOCK")) {
                    viewHolder.tvDevicePrompt.setVisibility(View.VISIBLE);
                } else {
                    showDeviceValueDialog(deviceValueBean, position, viewHolder.tvDeviceValue);
                }
            }
        });
        viewHolder.edtDeviceValue.setOnFocusChangeListener(null);
        // The watcher is attached only while the edit field has focus, so setText calls on the
        // field while it is unfocused never reach it. Losing focus also hides the keyboard, and
        // any exception from that call is ignored.
        viewHolder.edtDeviceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {//输入监听
                    viewHolder.edtDeviceValue.addTextChangedListener(watcher);
                } else {//停止输入监听
                    viewHolder.edtDeviceValue.removeTextChangedListener(watcher);
                    try {
                        Utils.hideSoftInput(view, 0);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
        });
        // The text view stays watched at all times, by the watcher of its latest bind only. Text
        // set by the soft plate dialog goes through this watcher and is stored and validated like
        // typed input, while labels set with ignoreTextChange true are skipped.
        viewHolder.tvDeviceValue.removeTextChangedListener((TextWatcher) viewHolder.tvDeviceValue.getTag());
        viewHolder.tvDeviceValue.setTag(watcher);
        viewHolder.tvDeviceValue.addTextChangedListener(watcher);
        viewHolder.linearLayout.setOnClickListener(null);
        // A tap anywhere on the row layout hides the soft keyboard.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(v, 0);
            }
        });
    }

    /**
     * Opens a CheckBoxDialog seeded with the row's current content: the type dialog for XHFA_TYPE
     * and the soft plate dialog for every other column. On submit, each reports the chosen number
     * through checkBoxChecked.
     */
    private void showDeviceValueDialog(DeviceValueBean deviceValueBean, final int position, final TextView tvDeviceValue) {
        if (deviceValueBean.getColumn().equals("XHFA_TYPE")) {
            final CheckBoxDialog dialog = new CheckBoxDialog(mContext, deviceValueBean.getInputContent(), "自愈类型设置", true, rbPosition);
            dialog.show();
            dialog.setClicklistener(new CheckBoxDialog.CheckBoxDialogClickInterface() {
                @Override
                public void cancle() {
                    dialog.dismiss();
                }

                @Override
                public void submit() {
                    // A position of -1 only clears the shown text and reports nothing.
                    if (position == -1) {
                        tvDeviceValue.setText("");
                        dialog.dismiss();
                        return;
                    }
                    // The choice leaves only through checkBoxChecked. The bean's input content
                    // stays unchanged on this path, because the label below is set under the guard
                    // and the watcher skips it.
                    checkBoxChecked.OnCheckBoxChecked(dialog.getCheckNum(), position);
                    String FASHOW = "";
                    switch (dialog.getCheckNum()) {
                        case 1:
                            FASHOW = "重合闸";
                            break;
                        case 2:
                            FASHOW = "R-FA";
                            break;
                        case 3:
                            FASHOW = "标准FA";
                            break;
                        // Numbers other than 1 to 3 leave the label empty.
                        default:
                            break;
                    }
                    tvDeviceValue.setTextColor(Color.BLACK);
                    // The text view's watcher is always attached, so it runs for this setText,
                    // skips the label and clears the flag.
                    ignoreTextChange = true;
                    tvDeviceValue.setText(FASHOW);
                    dialog.dismiss();
                }
            });
        } else {
            final CheckBoxDialog dialog = new CheckBoxDialog(mContext, deviceValueBean.getInputContent(), "软压板保护功能设置");
            dialog.show();
            dialog.setClicklistener(new CheckBoxDialog.CheckBoxDialogClickInterface() {
                @Override
                public void cancle() {
                    dialog.dismiss();
                }

                @Override
                public void submit() {
                    checkBoxChecked.OnCheckBoxChecked(dialog.getCheckNum(), position);
                    // The number string is set without the guard, so it also becomes the bean's
                    // input content through the watcher.
                    tvDeviceValue.setText(String.valueOf(dialog.getCheckNum()));
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceValueBeanList == null ? 0 : mDeviceValueBeanList.size();
    }

    /**
     * Holds the views of one row. edtDeviceValue and tvDeviceValue are alternatives, and binding
     * makes exactly one of them visible.
     */
    private class DeviceValueViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private CheckBox checkBox;
        private TextView tvDeviceName;
        private EditText edtDeviceValue;
        private TextView tvDeviceUnit;
        private TextView tvDevicePrompt;
        private TextView tvDeviceValue;

        DeviceValueViewHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
            checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);
            tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            edtDeviceValue = (EditText) view.findViewById(R.id.edt_device_value);
            tvDeviceUnit = (TextView) view.findViewById(R.id.tv_device_unit);
            tvDevicePrompt = (TextView) view.findViewById(R.id.tv_device_prompt);
            tvDeviceValue = (TextView) view.findViewById(R.id.tv_device_value);
        }
    }

    /**
     * Holds a row layout and two edit fields for the CT and zero CT values, each looked up by id.
     */
    private class DeviceHeadViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private EditText edtCTValue;
        private EditText edtZeroCTValue;

        DeviceHeadViewHolder(View view) {
            super(view);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
            edtCTValue = (EditText) view.findViewById(R.id.edt_device_head_ct);
            edtZeroCTValue = (EditText) view.findViewById(R.id.edt_device_head_zero_ct);
        }
    }
}
