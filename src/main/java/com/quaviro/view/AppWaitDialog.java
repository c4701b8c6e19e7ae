/*
 * Shows a wait dialog whose view is inflated once in the constructor, keeping references to the
 * title row and the two text views. setContent writes through those references, so texts can
 * change while the dialog is showing. The Builder only collects title, message, cancelable and the
 * dismiss listener, and create hands them to a new dialog.
 */
package com.quaviro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sdk.R;

/**
 * The app's "please wait" dialog (layout view_app_wait_dialog): a spinner with an optional title
 * and message. Built with AppWaitDialog.Builder; setContent changes the texts of a dialog already
 * built.
 */
public class AppWaitDialog extends Dialog {

    private View titleLayout;
    private TextView titleView;
    private TextView msgView;

    private AppWaitDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(context).inflate(R.layout.view_app_wait_dialog, null);
        // The title text sits inside its own row, and the row is what gets hidden.
        titleLayout = view.findViewById(R.id.ll_m_view_app_wait_dialog_p_title);
        titleView = (TextView) view.findViewById(R.id.tv_m_view_app_wait_dialog_p_title);
        msgView = (TextView) view.findViewById(R.id.tv_m_view_app_wait_dialog_p_msg);
        setContentView(view);
    }

    /**
     * A null title or message hides that line.
     */
    public void setContent(String title, String msg) {
        titleView.setText(title);
        titleLayout.setVisibility(title != null ? View.VISIBLE : View.GONE);
        msgView.setText(msg);
        msgView.setVisibility(msg != null ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String msg;
        /**
         * On by default, so back closes the dialog and fires the dismiss listener.
         */
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setMsg(int msgId) {
            return setMsg(context.getString(msgId));
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Each call builds a new dialog.
         */
        public AppWaitDialog create() {
            AppWaitDialog dialog = new AppWaitDialog(context);
            // Builder values are copied here, so later builder changes don't touch this dialog.
            dialog.setContent(title, msg);
            dialog.setCancelable(cancelable);
            // A null listener leaves the dialog with none.
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }
    }
}
