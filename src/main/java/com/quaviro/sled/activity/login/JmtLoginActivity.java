package com.quaviro.sled.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.authentication.AuthRedirectIntent;
import com.quaviro.sled.presenter.ILoginPresenter;
import com.quaviro.sled.presenter.impl.LoginPresenter;

/**
 * Account and password login. Opened by class (AppUtil with not_go_main, the me tab, JmtRegActivity,
 * JmtLoginFreeActivity) and by the implicit CommonStatic.ACTION_LOGIN_ACTIVITY, which
 * AuthRedirectIntent (a screen wrapped in __WRAPPED_INTENT) and AuthManager.logout (ISGOHOME,
 * not_go_main) send. After login the wrapped screen opens, else MainActivity unless not_go_main;
 * then the gesture lock is set or asked for.
 */
public class JmtLoginActivity extends JMTBaseActivity implements View.OnClickListener {
  /** The account to fill in, set by the screens that changed it (new mobile, new password). */
  public static String KEY_ACCOUNT;

  private EditText account;
  private EditText pwd;
  private TextView loginBut;
  private boolean goHome;
  private ILoginPresenter loginPresenter;

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 10001:
        loginSuccess();
        break;
      case 10005:
        changeLoadingUI(false);
        toast.setText(msg.getData().getString("e"));
        toast.show();
        break;
      case 10002:
        changeLoadingUI(false);
        break;
      default:
        super.handleMessage(msg);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    needGestureLock = false;
    goHome = getIntent().getBooleanExtra("ISGOHOME", false);
    super.onCreate(savedInstanceState);
    loginPresenter = new LoginPresenter(this, handler);
    setContentView(R.layout.e_activity_login_layout);
  }

  @Override
  protected void initViews() {
    super.initViews();
    account = (EditText) findViewById(R.id.account);
    pwd = (EditText) findViewById(R.id.pwd);
    loginBut = (TextView) findViewById(R.id.btn_1);
    if (!TextUtils.isEmpty(KEY_ACCOUNT)) {
      account.setText(KEY_ACCOUNT);
      KEY_ACCOUNT = null;
    }
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    loginBut.setOnClickListener(this);
    findViewById(R.id.quitReg).setOnClickListener(this);
    findViewById(R.id.renewPwd).setOnClickListener(this);
    findViewById(R.id.back_view_login).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_1:
      String _account = account.getText().toString();
      String _pwd = pwd.getText().toString();
      if (_account.trim().length() == 0) {
        toast.setText(getString(R.string.toast_imput_account));
        toast.show();
      } else if (_pwd.trim().length() == 0) {
        toast.setText(getString(R.string.toast_imput_pwd));
        toast.show();
      } else {
        changeLoadingUI(true);
        loginPresenter.doLogin(_account, _pwd);
      }
      break;
    case R.id.quitReg:
      loginPresenter.quitReg();
      break;
    case R.id.renewPwd:
      loginPresenter.renewPwd();
      break;
    case R.id.back_view_login:
      if (goHome) {
        goMain();
      }
      finish();
      break;
    default:
      break;
    }
  }

  private void loginSuccess() {
    Intent intent = getIntent();
    if (intent.hasExtra(AuthRedirectIntent.WRAPPED_INTENT_KEY)) {
      // The screen that asked for a login opens now; with a request code its result is handed
      // back through onActivityResult before this screen closes.
      int requestCode = intent.getIntExtra(AuthRedirectIntent.REQUEST_CODE_KEY, -1);
      startActivityForResult((Intent) intent.getParcelableExtra(AuthRedirectIntent.WRAPPED_INTENT_KEY), requestCode);
      JMTApplication.jumpSetOrVerifyScreenLock(getActivity());
      if (requestCode == -1) {
        finish();
      }
      return;
    }
    if (!intent.getBooleanExtra("not_go_main", false)) {
      goMain();
    }
    JMTApplication.jumpSetOrVerifyScreenLock(getActivity());
    finish();
  }

  /** Back to the tab screen already open, closing what lies above it. */
  private void goMain() {
    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (getIntent().hasExtra(AuthRedirectIntent.WRAPPED_INTENT_KEY)) {
      setResult(resultCode, data);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    loginPresenter.destroy();
  }

  private void changeLoadingUI(boolean isLoading) {
    loginBut.setEnabled(!isLoading);
    loginBut.setText(getString(isLoading ? R.string.loging : R.string.login));
  }
}
