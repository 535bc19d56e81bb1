/*
 * Shows a titled dialog whose radio buttons are built in code. There are two on/off choices
 * numbered 0 and 1, or in FA mode three type choices numbered 1 to 3. The button that matches
 * currentValue by number or by label starts checked. Cancel and submit only forward to the
 * listener set through setClicklistener. The caller then reads getCheckNum, which works only after
 * onCreate has built the radio group.
 */
package com.example.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.xhdlsm.R;

/**
 * 选择对话框：软压板(0退出/1投入)，或自愈类型(1重合闸/2R-FA/3标准FA)
 */
public class CheckBoxDialog extends Dialog {
    private String currentValue;
    private String title;
    private boolean faTypeMode;
    private int rbPosition;
    private RadioGroup radioGroup;
    private CheckBoxDialogClickInterface clickInterface;

    public interface CheckBoxDialogClickInterface {
        void cancle();

        void submit();
    }

    public CheckBoxDialog(Context context, String currentValue, String title) {
        this(context, currentValue, title, false, -1);
    }

    /**
     * faTypeMode为true时选择自愈类型，rbPosition为2(FA)时只能选R-FA，为3(双保护)时只能选重合闸
     */
    public CheckBoxDialog(Context context, String currentValue, String title, boolean faTypeMode, int rbPosition) {
        super(context);
        this.currentValue = currentValue;
        this.title = title;
        this.faTypeMode = faTypeMode;
        this.rbPosition = rbPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_box);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        radioGroup = (RadioGroup) findViewById(R.id.rg_dialog_check);
        String[] labels = faTypeMode ? new String[]{"重合闸", "R-FA", "标准FA"} : new String[]{"退出", "投入"};
        int first = faTypeMode ? 1 : 0;
        // only is the one number left enabled: rbPosition 2 keeps 2 (R-FA) and 3 keeps 1 (重合闸).
        // Any other value, such as the -1 from the short constructor, leaves all buttons enabled.
        int only = rbPosition == 2 ? 2 : (rbPosition == 3 ? 1 : -1);
        for (int i = 0; i < labels.length; i++) {
            int num = first + i;
            RadioButton rb = new RadioButton(getContext());
            // The id is the number plus 1, and getCheckNum subtracts it back. For example, 投入 has
            // num 1 and id 2, and returns 1.
            rb.setId(num + 1);
            rb.setText(labels[i]);
            rb.setEnabled(!faTypeMode || only == -1 || num == only);
            radioGroup.addView(rb);
            // currentValue may be given as either the number or the label, so "1" or "投入" both
            // check the second on/off button. With no match, nothing is checked and getCheckNum
            // returns -1.
            if (String.valueOf(num).equals(currentValue) || labels[i].equals(currentValue)) {
                rb.setChecked(true);
            }
        }
        ((Button) findViewById(R.id.btn_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.cancle();
                }
            }
        });
        ((Button) findViewById(R.id.btn_dialog_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.submit();
                }
            }
        });
    }

    public void setClicklistener(CheckBoxDialogClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    /** 选中的值，未选时为-1 */
    public int getCheckNum() {
        int id = radioGroup.getCheckedRadioButtonId();
        return id == View.NO_ID ? -1 : id - 1;
    }
}
