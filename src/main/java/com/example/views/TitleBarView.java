/*
 * A compound title bar that inflates its own layout into this LinearLayout and forwards clicks and
 * text changes to optional listeners the host sets. The left icon, right text and search field are
 * wired once in the constructor. Their handlers read the listener fields when an event happens, so
 * listeners may be set or replaced after construction. setSearch switches between the search field
 * and the title, and the device button is only shown or hidden here, with no click handler from
 * this class.
 */
package com.example.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xhdlsm.R;

/**
 * 标题栏：左侧返回图标、标题或搜索框、右侧文字按钮和设备按钮
 */
public class TitleBarView extends LinearLayout {
    private ImageView ivLeft;
    private TextView tvTitle;
    private EditText etSearch;
    private TextView tvRight;
    private TextView tvDevice;
    private OnImageClickListener onImageClickListener;
    private OnRightClickListener onRightClickListener;
    private OnSearchWatcher onSearchWatcher;

    public interface OnImageClickListener {
        void onImageClickListener();
    }

    public interface OnRightClickListener {
        void onRightClickListener();
    }

    public interface OnSearchWatcher {
        void OnSearchWatcher(Editable s);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.title_bar_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_content);
        etSearch = (EditText) findViewById(R.id.et_title_search);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        tvDevice = (TextView) findViewById(R.id.tv_title_device);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through clickLeft, so a tap and a call from code behave the same.
                clickLeft();
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap on the right text does nothing.
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClickListener();
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after each edit with the whole current text, not just the changed part.
                if (onSearchWatcher != null) {
                    onSearchWatcher.OnSearchWatcher(s);
                }
            }
        });
    }

    public void setTitleContent(String title) {
        tvTitle.setText(title);
    }

    public void setTitleContent(int resId) {
        tvTitle.setText(resId);
    }

    public void setImageVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift when the
        // icon is hidden.
        ivLeft.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightVisible(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightContent(String content) {
        tvRight.setText(content);
    }

    public void setDeviceVisible(boolean visible) {
        tvDevice.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 显示搜索框代替标题 */
    public void setSearch(boolean isSearch) {
        etSearch.setVisibility(isSearch ? VISIBLE : GONE);
        tvTitle.setVisibility(isSearch ? GONE : VISIBLE);
    }

    public void setSearchWatcher(OnSearchWatcher onSearchWatcher) {
        this.onSearchWatcher = onSearchWatcher;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    /** 左侧图标的动作，未设置时关闭所在的Activity */
    public void clickLeft() {
        // A set listener replaces the default finish. With no listener and a context that is not
        // an Activity, such as a wrapped context, the tap does nothing.
        if (onImageClickListener != null) {
            onImageClickListener.onImageClickListener();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
