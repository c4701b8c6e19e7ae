/*
 * Provides a manual test screen whose buttons each open one shared UI component or flow so it can
 * be tried by hand. onCreate inflates the layout, makes the activity itself the click listener of
 * nineteen buttons, and loads a round avatar into an ImageView through Glide. onClick then
 * branches on the clicked view's id. Some cases build AppDialog or AppWaitDialog variants that
 * differ only in which of title, message and buttons are set. Others show a photo action sheet or
 * a date-time picker, compute a request signature and log it, or start other activities. No state
 * is kept between clicks, since each case builds new objects.
 */
package com.quaviro.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaviro.activity.BaseActivity;
import com.quaviro.ewtplat.R;
import com.quaviro.reslib.transform.GlideCircleTransform;
import com.quaviro.reslib.utils.Log;
import com.quaviro.sled.activity.login.RealNameGradesActivity;
import com.quaviro.sled.httpclient.SignatureUtil;
import com.quaviro.util.Method;
import com.quaviro.view.AppDialog;
import com.quaviro.view.AppWaitDialog;
import com.quaviro.view.PictureActionSheet;
import com.quaviro.view.datetimepickerdialog.DateTimePickerDialog;
import com.bumptech.glide.Glide;

/**
 * Implements View.OnClickListener itself, so one onClick method serves every test button instead
 * of one listener object per button.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Runs once per activity instance, and again whenever the system recreates the activity, so
     * the listener setup and the Glide request are repeated in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise those lookups
        // return null and setOnClickListener throws.
        setContentView(R.layout.activity_test);

        // All nineteen buttons share this activity as listener. A button added to the layout needs
        // both a line here and a case in onClick: without the line its clicks never arrive, and
        // without the case they arrive and do nothing.
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);
        findViewById(R.id.button10).setOnClickListener(this);
        findViewById(R.id.button11).setOnClickListener(this);
        findViewById(R.id.bt_input).setOnClickListener(this);
        findViewById(R.id.bt_take_photo).setOnClickListener(this);
        findViewById(R.id.bt_date_picker).setOnClickListener(this);
        findViewById(R.id.bt_open_demo).setOnClickListener(this);
        findViewById(R.id.bt_go_2_identity).setOnClickListener(this);
        findViewById(R.id.bt_sign).setOnClickListener(this);
        findViewById(R.id.bt_real_name).setOnClickListener(this);
        findViewById(R.id.bt_test_js).setOnClickListener(this);

        // The placeholder drawable is shown while the remote image loads, and the same drawable is
        // shown if loading fails. The cast needs R.id.image to be an ImageView in activity_test,
        // or it throws ClassCastException.
        Glide.with(this)
                .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1496314987705&di=45c28289ca08548eca927a09d0ec33bc&imgtype=0&src=http%3A%2F%2Fp3.wmpic.me%2Farticle%2F2016%2F12%2F30%2F1483078859_lytlIEig.jpg")
                .placeholder(com.quaviro.sdk.R.drawable.default_user_photo)
                .error(com.quaviro.sdk.R.drawable.default_user_photo)
                .centerCrop()
                .transform(new GlideCircleTransform(this))
                .into((ImageView) findViewById(R.id.image));
    }

    @Override
    public void onClick(View v) {
        // Case labels must be compile-time constants, so this switch depends on the R.id fields
        // being constant in this module. An id with no matching case leaves the switch with no
        // action.
        final int id = v.getId();
        switch (id) {
            // Cases button1 to button5 differ only in which of the title, message, OK label and
            // Cancel label are set. button1 sets all four, button2 leaves out the title, button3
            // the OK label, button4 the Cancel label, and button5 both button labels.
            case R.id.button1:
                new AppDialog.Builder(this)
                        .setTitle("这是一个大标题")
                        .setMsg("这是一个小标题")
                        .setOk("确定")
                        .setCancel("取消")
                        .setCancelable(true)
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                Toast.makeText(getBaseContext(), "点击确定", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelClick() {
                                Toast.makeText(getBaseContext(), "点击取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDismiss() {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            case R.id.button2:
                new AppDialog.Builder(this)
                        .setMsg("这是一个小标题")
                        .setOk("确定")
                        .setCancel("取消")
                        .setCancelable(true)
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                Toast.makeText(getBaseContext(), "点击确定", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelClick() {
                                Toast.makeText(getBaseContext(), "点击取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDismiss() {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            // Same listener as button1, but the only button label set is Cancel.
            case R.id.button3:
                new AppDialog.Builder(this)
                        .setTitle("这是一个大标题")
                        .setMsg("这是一个小标题")
                        .setCancel("取消")
                        .setCancelable(true)
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                Toast.makeText(getBaseContext(), "点击确定", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelClick() {
                                Toast.makeText(getBaseContext(), "点击取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDismiss() {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            // Same listener as button1, but the only button label set is OK.
            case R.id.button4:
                new AppDialog.Builder(this)
                        .setTitle("这是一个大标题")
                        .setMsg("这是一个小标题")
                        .setOk("确定")
                        .setCancelable(true)
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                Toast.makeText(getBaseContext(), "点击确定", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelClick() {
                                Toast.makeText(getBaseContext(), "点击取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDismiss() {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            // Neither button label is set, yet the same three callbacks are still given to the
            // builder.
            case R.id.button5:
                new AppDialog.Builder(this)
                        .setTitle("这是一个大标题")
                        .setMsg("这是一个小标题")
                        .setCancelable(true)
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                Toast.makeText(getBaseContext(), "点击确定", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelClick() {
                                Toast.makeText(getBaseContext(), "点击取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDismiss() {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            // Only cancelable is set, which shows how AppDialog.Builder builds a dialog with no
            // title, message, button labels or listener.
            case R.id.button6:
                new AppDialog.Builder(this)
                        .setCancelable(true)
                        .create().show();
                break;

            // The OK toast appends the input string after a fixed prefix, so input abc gives a
            // toast whose text ends in abc.
            case R.id.bt_input:
                new AppDialog.Builder(this)
                        .setCancelable(true)
                        .setOk("确定")
                        .setCancel("取消")
                        .setNeedInput(true)
                        .setTitle("啦啦啦啦")
                        .setClickListener(new AppDialog.OnClickListener() {
                            @Override
                            public void onOkClick(String input) {
                                Toast.makeText(getBaseContext(), "确定==" + input, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelClick() {
                                Toast.makeText(getBaseContext(), "点击取消", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDismiss() {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;


            // Title and message come from string resources rather than literals, and an icon
            // drawable is set. No click listener is given, so nothing in this activity reacts to
            // this dialog.
            case R.id.button7:
                new AppDialog.Builder(this)
                        .setTitle(R.string.dev_msg_title)
                        .setMsg(R.string.dev_msg_tip)
                        .setCancelable(true)
                        .setIconId(com.quaviro.sdk.R.drawable.jmt_launcher).create().show();
                break;

            // Cases button8 to button11 cover AppWaitDialog with a title and message, a message
            // only, a title only, and neither. Each registers only a standard
            // DialogInterface.OnDismissListener, which shows a toast when the dialog goes away.
            case R.id.button8:
                new AppWaitDialog.Builder(this)
                        .setTitle("警告")
                        .setMsg("确定要退出吗？")
                        .setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            case R.id.button9:
                new AppWaitDialog.Builder(this)
                        .setMsg("数据提交中，请稍等！")
                        .setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            case R.id.button10:
                new AppWaitDialog.Builder(this)
                        .setTitle("这是标题")
                        .setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();
                break;

            case R.id.button11:
                new AppWaitDialog.Builder(this)
                        .setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Toast.makeText(getBaseContext(), "窗口消失", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .create().show();

                break;

            case R.id.bt_take_photo:
                // The sheet is built with this activity and then shown with it again, together
                // with a callback that only writes the returned String to the log.
                final PictureActionSheet pictureActionSheet = new PictureActionSheet(this);
                pictureActionSheet.show(this, new Method.Action1<String>() {
                    @Override
                    public void invoke(String p) {
                        Log.d(p);
                    }
                });
                break;

            case R.id.bt_date_picker:
                // The builder is used with no options, so the picker opens with whatever defaults
                // DateTimePickerDialog.Builder applies.
                new DateTimePickerDialog.Builder(this).create().show();
                break;

            case R.id.bt_open_demo:
                new DateTimePickerDialog.Builder(this).create().show();

                break;

            case R.id.bt_go_2_identity:
                // IdentityActivity has no import, so by Java's name rules it resolves to a class
                // in this same com.quaviro.test package.
                startActivity(new Intent(this, IdentityActivity.class));

                break;

            case R.id.bt_sign:
                // Every argument is a literal, so each tap passes the same seven inputs. The
                // result is used only in the log call below.
                String sig = SignatureUtil.getSignature("aa","1503390297351",
                        "lk2zvjvd",
                        "YOUR_APP_SECRET",
                        "YOUR_CLIENT_ID",
                        "aa","1");
                Log.d("签名==", sig);
                break;

            case R.id.bt_real_name:
                // RealNameGradesActivity is imported from another package, unlike the two
                // same-package activities started in the nearby cases.
                Intent intent = new Intent(this, RealNameGradesActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_test_js:
                // BtTestActivity also has no import, so it resolves to this package in the same
                // way as IdentityActivity.
                Intent intentJSActivity = new Intent(this, BtTestActivity.class);
                startActivity(intentJSActivity);
                break;

        }
    }
}
