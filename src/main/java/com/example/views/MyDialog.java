/*
 * Builds three kinds of dialog from one Builder: a two-button prompt, a festival picture card and
 * a wait indicator. Callers chain setters to store the title, message, button texts and listeners,
 * then call one create method. Each create method goes through the private create, which inflates
 * the given layout, fills its message view and sets it as the content. The specific method then
 * looks up and fills its own views, so every layout used here must contain the message TextView.
 */
package com.example.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xhdlsm.R;
import com.example.xhdlsm.inter.DialogListener;

/**
 * 提示对话框、节日对话框和等待对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogListener positiveListener;
        private DialogListener negativeListener;
        private Bitmap photo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPhoto(Bitmap photo) {
            this.photo = photo;
            return this;
        }

        private MyDialog create(int layoutId) {
            MyDialog dialog = new MyDialog(context);
            // Inflated without a parent, so the root's layout attributes are ignored and the
            // dialog window sizes the view.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
            tvMessage.setText(message);
            dialog.setContentView(view);
            return dialog;
        }

        /** 标题、内容和确定/取消两个按钮 */
        public MyDialog create2() {
            // The dialog is cancelable by default.
            return create2(true);
        }

        public MyDialog create2(boolean cancelable) {
            // The title and buttons are looked up on the dialog only after create has set its
            // content view, which is why findViewById finds them there.
            final MyDialog dialog = create(R.layout.dialog_common);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            setButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive), positiveText, positiveListener);
            setButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative), negativeText, negativeListener);
            // When false, the back key and taps outside no longer close the dialog, so only a
            // button can.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private void setButton(final MyDialog dialog, Button button, String text, final DialogListener listener) {
            // A null text hides the button entirely, so a prompt that only calls setPositiveButton
            // shows a single button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A listener takes over dismissal: it receives the dialog and an empty
                        // value and must dismiss the dialog itself; without a listener the click
                        // just closes it.
                        listener.onClick(dialog, "");
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        /** 节日祝语：图片和文字，点击关闭 */
        public MyDialog createFestival(Bitmap bitmap) {
            // The bitmap passed here replaces any bitmap set earlier through setPhoto.
            photo = bitmap;
            final MyDialog dialog = create(R.layout.dialog_festival);
            ((ImageView) dialog.findViewById(R.id.iv_dialog_photo)).setImageBitmap(photo);
            dialog.findViewById(R.id.btn_dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /** 等待对话框 */
        public MyDialog createWait() {
            // Shows only the message set through setMessage; the title, buttons and photo are not
            // applied.
            return create(R.layout.dialog_wait);
        }
    }
}
