/*
 * Assembles a dialog from the view_app_dialog layout, showing only the parts the Builder got
 * values for. create inflates a fresh view and dialog on each call, shows or hides the icon, title
 * row, message, input field, buttons and dividers, and wires the clicks. A button calls its
 * listener method first and then dismisses, so onDismiss always follows onOkClick or
 * onCancelClick. The click listeners read the builder's fields when clicked, so a setter called on
 * the builder after create changes what an existing dialog does.
 */
package com.quaviro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sdk.R;

/**
 * The app's message dialog (layout view_app_dialog): optional icon and title, a message, an
 * optional input field and up to two buttons. A part left unset is not shown, so a dialog without
 * ok and cancel text has no buttons. Built with AppDialog.Builder.
 */
public class AppDialog extends Dialog {

    /**
     * Private, so dialogs are only made through Builder.create.
     */
    private AppDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
    }

    public interface OnClickListener {
        /**
         * input is the typed text when the dialog asks for input, null otherwise.
         */
        void onOkClick(String input);

        /**
         * Called only for the cancel button; back and a tap outside call onDismiss alone.
         */
        void onCancelClick();

        /**
         * Runs whenever the dialog goes away: after a button, back or a tap outside.
         */
        void onDismiss();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String msg;
        private String ok;
        private String cancel;
        private int iconId;
        /**
         * On by default: back and a tap outside both close the dialog.
         */
        private boolean cancelable = true;
        private boolean needInput;
        private OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is read at once, through the builder's context.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMsg(int msgId) {
            return setMsg(context.getString(msgId));
        }

        public Builder setOk(String ok) {
            this.ok = ok;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNeedInput(boolean needInput) {
            this.needInput = needInput;
            return this;
        }

        public Builder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public AppDialog create() {
            final AppDialog dialog = new AppDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.view_app_dialog, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_m_view_app_dialog_p_icon);
            // An iconId of 0 means no icon.
            if (iconId != 0) {
                iconView.setImageResource(iconId);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // The title row stays visible when only an icon is set.
            view.findViewById(R.id.ll_m_view_app_dialog_p_title).setVisibility(title != null || iconId != 0 ? View.VISIBLE : View.GONE);
            setText(view, R.id.tv_m_view_app_dialog_p_title, title);
            setText(view, R.id.tv_m_view_app_dialog_p_msg, msg);
            final EditText inputView = (EditText) view.findViewById(R.id.et_m_view_app_dialog_p_input);
            inputView.setVisibility(needInput ? View.VISIBLE : View.GONE);
            View okView = setText(view, R.id.tv_m_view_app_dialog_p_positive, ok);
            View cancelView = setText(view, R.id.tv_m_view_app_dialog_p_negative, cancel);
            // The horizontal line above the buttons shows when either button does; the vertical
            // line between them only when both do.
            view.findViewById(R.id.view_m_view_app_dialog_p_divider_horizontal).setVisibility(ok != null || cancel != null ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.view_m_view_app_dialog_p_divider_vertical).setVisibility(ok != null && cancel != null ? View.VISIBLE : View.GONE);

            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onOkClick(needInput ? inputView.getText().toString() : null);
                    }
                    // Dismissing here triggers onDismiss after the button's own callback.
                    dialog.dismiss();
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCancelClick();
                    }
                    dialog.dismiss();
                }
            });
            // The window fills the screen, so a tap outside the box lands on this frame.
            view.findViewById(R.id.fl_m_view_app_dialog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel rather than dismiss is used, and the dismiss listener below still
                    // runs.
                    if (cancelable) {
                        dialog.cancel();
                    }
                }
            });
            // The one callback for every way the dialog closes: buttons, back, the outside tap, or
            // dismiss from code.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (clickListener != null) {
                        clickListener.onDismiss();
                    }
                }
            });
            // Governs the back key; the outside tap is checked by the frame listener above.
            dialog.setCancelable(cancelable);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * A null text hides the view; the view is returned even when hidden, so its click listener
         * is still set.
         */
        private static TextView setText(View root, int id, String text) {
            TextView textView = (TextView) root.findViewById(id);
            textView.setText(text);
            textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
            return textView;
        }
    }
}
