/*
 * Lets the logged-in user change their Chinese name. On OK, the current name is remembered and the
 * new text is checked for emptiness and for being unchanged. The new name is then written into
 * userModel and handed to SaveUserInfoPresenter while a non-cancelable wait dialog shows. The
 * presenter answers through the Handler with what set to SUCCESS or ERROR. Success saves the model
 * and shows the new name, error restores the remembered name and shows a failure message, and both
 * paths dismiss the dialog.
 */
package com.quaviro.sled.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.model.UserModel;
import com.quaviro.sled.presenter.ISaveUserInfoPresenter;
import com.quaviro.sled.presenter.impl.SaveUserInfoPresenter;
import com.quaviro.sled.widget.ColorTextView;
import com.quaviro.view.AppWaitDialog;

public class EModifyUserNameActivity extends JMTBaseActivity {
    /**
     * The handler recognizes only these two what values; any other message is passed to
     * Handler.handleMessage.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    /**
     * Taken from the login info in initViews and edited in place on each submit.
     */
    protected UserModel userModel;
    private TextView currentUserName;
    private EditText newUserName;
    private ColorTextView ok;
    private View back_view;
    /**
     * Holds the name from before the edit, so an error can put it back.
     */
    private String nickName;
    private ISaveUserInfoPresenter presenter;
    private AppWaitDialog dialog;

    /**
     * Only reached from the handler after showDialogLoading has created dialog. Example: changing
     * "Li" to "Wang" saves "Wang" on success, while on error the model is set back to "Li" and the
     * displayed name is left unchanged.
     */
    private void finishSaveUserInfo(int key, String tip) {
        switch (key) {
            case SUCCESS:
                userModel.save();
                currentUserName.setText(userModel.getChineseName());
                dialog.dismiss();
                break;
            case ERROR:
                userModel.setChineseName(nickName);
                showMsg("修改失败");
                dialog.dismiss();
                break;
        }
        dialog.dismiss();
    }

    /* 集中处理保存用户信息的消息 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    EModifyUserNameActivity.this.finishSaveUserInfo(msg.what, msg.getData().getString("error"));
                    break;
                case SUCCESS:
                    EModifyUserNameActivity.this.finishSaveUserInfo(msg.what, msg.getData().getString("success"));
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_activity_modifyusername_layout);
    }

    private void showDialogLoading() {
        // A new dialog is built for each submit, and it is non-cancelable so the user cannot
        // dismiss it before the result arrives.
        dialog = new AppWaitDialog.Builder(getActivity())
                .setMsg(bingo.touch.core.R.string.committing_data_tip)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    @Override
    protected void initViews() {
        // The presenter is created before super.initViews and holds this activity and the handler
        // it reports to.
        presenter = new SaveUserInfoPresenter(this, handler);
        super.initViews();
        View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        // getUserModel is used without a null check, so this screen needs a logged-in user.
        userModel = AuthManager.getLoginInfo().getUserModel();
        currentUserName = (TextView) findViewById(R.id.currentUserName);
        currentUserName.setText(userModel.getChineseName());
        newUserName = (EditText) findViewById(R.id.newUserName);
        ok = (ColorTextView) findViewById(bingo.touch.core.R.id.ok);

        ok.setFillet(true);
        ok.setBackColor(Color.parseColor(colorValue));
        ok.setBackColorSelected(Color.parseColor(colorValuePressed));

        back_view = findViewById(bingo.touch.core.R.id.back_view);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old name is read fresh on each click, before userModel is changed below.
                nickName = AuthManager.getLoginInfo().getUserModel().getChineseName();
                String userName = newUserName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    showMsg(getResources().getString(R.string.toast_input_new_account));
                    return;
                }
                // The same-name check is skipped when there is no old name, so any non-empty input
                // is accepted then.
                if (!TextUtils.isEmpty(nickName) && nickName.equals(userName)) {
                    showMsg(getResources().getString(R.string.toast_same_account));
                    return;
                }
                // The model is changed before the request so the presenter sends the new name; the
                // error path restores nickName.
                userModel.setChineseName(userName);
                showDialogLoading();
                presenter.doBusiness(userModel);
            }
        });
    }

    private void showMsg(String msg) {
        // Reuses the inherited toast instance rather than creating one per message.
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
