/*
 * Login screen that checks the account and password fields and hands the login to an
 * ILoginPresenter, which reports back through a Handler. Message 10001 leads to loginSuccess,
 * 10002 to cancelLogin and 10005 to loginError. Each of these restores or leaves the UI. If the
 * activity was started with a wrapped intent, a successful login launches that intent. When a
 * request code came with it, this screen stays open and relays the result to its own caller.
 */
package com.quaviro.sled.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.MainActivity;
import com.quaviro.sled.presenter.ILoginPresenter;
import com.quaviro.sled.presenter.impl.LoginPresenter;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.util.NetworkUtil;

public class ELoginActivity extends JMTBaseActivity implements View.OnClickListener {
  private static final int RESULT_CODE = 99;
  private TextView quitReg;
  private TextView renewPwd;
  
  private TextView loginBut;
  private EditText account;
  private EditText pwd;

  private CheckBox enSure;
  private View opinion;
  /**
   * True when the launching intent set ISGOHOME. It makes a successful login, or the back button,
   * go on to the main screen.
   */
  private boolean result;
  private ILoginPresenter loginPresenter;

  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 10002:
        cancelLogin();
        break;
      case 10005:
        loginError(msg);
        break;
      case 10001:
        loginSuccess();
        break;
      default:
        super.handleMessage(msg);
        break;
      }
    }
  };

  private void cancelLogin() {
    changeLoadingUI(false);
  }

  private void loginError(Message msg) {
    Bundle b = msg.getData();
    changeLoadingUI(false);
    // The error text is read from the message's data bundle under the key "e".
    showToast(b.getString("e"));
  }

  private void loginSuccess() {
    boolean handleFinish = true;
    Intent intent = getIntent();
    if (intent.hasExtra("__WRAPPED_INTENT")) {
        int requestCode = intent.getIntExtra("__REQUEST_CODE", -1);
        Intent wrappedIntent = (Intent) intent.getParcelableExtra("__WRAPPED_INTENT");
        // With a request code of -1, Android starts the activity without expecting a result, so in
        // that case this behaves like startActivity and the screen finishes below.
        startActivityForResult(wrappedIntent, requestCode);
        if (requestCode != -1) {
            handleFinish = false;
        }
    }
    if (handleFinish) {
        if (result) {
            Intent in = new Intent(getActivity(), MainActivity.class);
            startActivity(in);
        }
        finish();
    }
    // Runs on every success, whether or not this activity finished.
    JMTApplication.jumpSetOrVerifyScreenLock(getActivity());
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Both are assigned before super.onCreate, so they already hold their values for anything the
    // base class runs during its own onCreate.
    needGestureLock = false;
    result = getIntent().getBooleanExtra("ISGOHOME", false);
    super.onCreate(savedInstanceState);
    loginPresenter = new LoginPresenter(this, handler);
    setContentView(R.layout.e_activity_login_layout);
  }

  // 返回值
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For a wrapped launch, whatever the wrapped activity returns is handed back unchanged to the
    // caller of this screen.
    if (getIntent().hasExtra("__WRAPPED_INTENT")) {
        setResult(resultCode, data);
        finish();
    }

    // A result for request code 99 also closes the login screen.
    if (requestCode == RESULT_CODE) {
      finish();
    }
  }

  @Override
  protected void initViews() {
    super.initViews();
    quitReg = (TextView) findViewById(R.id.quitReg);
    renewPwd = (TextView) findViewById(R.id.renewPwd);

    loginBut = (TextView) findViewById(R.id.btn_1);
    account = (EditText) findViewById(R.id.account);
    pwd = (EditText) findViewById(R.id.pwd);

    enSure = (CheckBox) findViewById(R.id.enSure);
    opinion = findViewById(R.id.opinion);
    
	// The opinion entry is shown only when the config flag noLoginOpinionVisible is true.
	if (ParseConfig.getInstance().getCfgBoolean("noLoginOpinionVisible")) {
	    opinion.setVisibility(View.VISIBLE);
	} else {
	    opinion.setVisibility(View.GONE);
	} 

  }
  
  @Override
  protected void onDestroy() {
      super.onDestroy();
      loginPresenter.destroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.clause:
      loginPresenter.clause();
      break;
    case R.id.btn_1:
      String _account = account.getText().toString();
      String _pwd = pwd.getText().toString();
      // Whitespace-only input counts as empty, but the untrimmed strings are what go to doLogin.
      if (_account.trim().length() == 0) {
        showToast(getResources().getString(R.string.toast_imput_account));
      } else if (_pwd.trim().length() == 0) {
        showToast(getResources().getString(R.string.toast_imput_pwd));
      } else {
          if (!NetworkUtil.checkNetwork(getActivity())) {
              changeLoadingUI(false);
              showToast("当前网络不可用，请检查你的网络设置。");
          } else {
              // Controls stay disabled until the handler calls cancelLogin or loginError;
              // loginSuccess does not re-enable them.
              changeLoadingUI(true);
              loginPresenter.doLogin(_account, _pwd);
          }
      }
      break;
    case bingo.touch.core.R.id.back_view_login:
    // The back button goes to the main screen only when ISGOHOME was set, and closes this screen
    // in either case.
    if (result) {
        loginPresenter.goMain();
    }
    finish();
    break;
    case R.id.quitReg:
      loginPresenter.quitReg();
      finish();
      break;
    case R.id.renewPwd:
      loginPresenter.renewPwd();
      break;
    case R.id.opinion:
      loginPresenter.opinion();
      break;
    default:
      break;
    }
  }

  @Override
  protected void initListeners() {
    super.initListeners();
    loginBut.setOnClickListener(this);
    quitReg.setOnClickListener(this);
    renewPwd.setOnClickListener(this);
    opinion.setOnClickListener(this);
    findViewById(R.id.btn_1).setOnClickListener(this);
    findViewById(bingo.touch.core.R.id.back_view_login).setOnClickListener(this);

    enSure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The login button is enabled only while the agreement box is ticked, and its background
        // colour changes to match.
        if (isChecked) {
          loginBut.setEnabled(true);
          loginBut.setBackgroundColor(0xff00aed9);
        } else {
          loginBut.setEnabled(false);
          loginBut.setBackgroundColor(0xffc1c9cb);
        }
      }
    });
  }

  /**
   * Locks or unlocks the agreement box, the register and password links and the login button, and
   * switches the button label between its logging-in and login texts.
   */
  protected void changeLoadingUI(boolean isLoading) {
    enSure.setEnabled(!isLoading);
    quitReg.setEnabled(!isLoading);
    renewPwd.setEnabled(!isLoading);
    findViewById(R.id.btn_1).setEnabled(!isLoading);

    if (isLoading) {
      loginBut.setText(getResources().getString(R.string.loging));
    } else {
      loginBut.setText(getResources().getString(R.string.login));
    }
  }
  
  private void showToast(String msg){
      // Reuses the one shared toast, so a new message replaces any that is still showing.
      toast.setText(msg);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.show();
  }
}
