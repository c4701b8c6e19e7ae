/*
 * Shows the logged-in user's profile screen: a masked mobile number, a circular avatar, and
 * entries for changing the avatar, completing extra info, changing the phone, resetting the
 * password and sharing. The avatar flow is a chain of activity results: the chooser dialog opens
 * the camera (2222) or the gallery (3333), both go to the system crop (1111), and the cropped
 * bitmap is written to a fixed file and then uploaded on a worker thread. The extra-info entry
 * also runs on a worker thread. It checks the stored password against a server-supplied regex, and
 * the count field limits how many times it retries. Request codes link each startActivityForResult
 * call to its branch in onActivityResult.
 */
package com.quaviro.sled.activity.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.http.FileFormItem;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.reslib.utils.Log;
import com.quaviro.reslib.view.ActionbarView;
import com.quaviro.sdk.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.JmtCheckMobileActivity;
import com.quaviro.sled.activity.JmtRegActivity;
import com.quaviro.sled.activity.JmtRenewPwdActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quaviro.sled.util.IOSDialog;
import com.quaviro.sled.util.ParseConfig;
import com.quaviro.sled.util.ShareUtil;
import com.quaviro.sled.util.SharedPrefManager;
import com.quaviro.util.LoadImage;
import com.quaviro.view.AppDialog;
import com.quaviro.view.AppWaitDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterActivity extends JMTBaseActivity {
    private ActionbarView actionbar;
    private ImageView ivUserHead;
    private TextView tvPhone;
    private LinearLayout llPhoto, llSupplementInfo,llPhone,llPsw,llShare;
    private AppWaitDialog dialog;
    private Dialog iconDialog;
    /**
     * The "Images" name is joined to AppGlobal.sdcardDir as plain text, so any path separator must
     * already end sdcardDir.
     */
    private File PHOTO_DIR = new File(AppGlobal.sdcardDir + "Images");
    /**
     * Fixed crop output path, overwritten by every crop; upLoadPicture reads the image from here.
     */
    private String CROP_RESULT_IMG_PATH = PHOTO_DIR.getAbsolutePath() + "/TEMP_CAMERA_CUT.jpg";
    /**
     * Retry counter for go2Sup. A click resets it to 0 and each attempt increments it before
     * requesting. Attempts happen at 0, 1, 2 and 3, and the fifth call sees 4 > 3 and shows the
     * failure toast instead.
     */
    private int count;
    /**
     * Empty or failing URIs fall back to default_user, and CircleBitmapDisplayer draws the avatar
     * as a circle; cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user)
            .showImageForEmptyUri(R.drawable.default_user)
            .cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
            .build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quaviro.ewtplat.R.layout.activity_user_center);
        // Where the camera writes the picture and the crop is kept.
        PHOTO_DIR.mkdirs();
        // initData writes to tvPhone and llPhone, so those views must already be bound by
        // initViews before this call.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1111 is the crop result, 2222 the camera, 3333 the gallery; every other code, including
        // 4232 from the phone check, falls to default.
        switch (requestCode) {
            case 1111:
                // resultCode is not checked here; a cancelled crop usually brings no data or no
                // extras, so nothing is uploaded.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop was asked for with return-data true, so the bitmap arrives in
                        // the "data" extra rather than as a file.
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) {
                            File myCaptureFile = new File(CROP_RESULT_IMG_PATH);
                            try {
                                // Saves at JPEG quality 100 over the previous crop; write failures
                                // are swallowed.
                                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                                        myCaptureFile));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                bos.flush();
                                bos.close();
                            } catch (Exception e) {
                            }
                        }
                        // Runs whenever extras exist, uploading whatever file is currently at the
                        // crop path.
                        upLoadPicture(CROP_RESULT_IMG_PATH);
                    }
                }

                break;
            case 2222:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The camera was given EXTRA_OUTPUT, so its result carries no path; the path saved
                // by doTakePhoto is read back from shared preferences instead.
                String temPath = SharedPrefManager.getInstance(this).getImagPath();
                if (temPath == null) {
                    Log.i("path", "temPath is null");
                    break;
                }
                File tempFile = new File(temPath);
                Uri uri = Uri.fromFile(tempFile);
                startPhotoZoom(uri);
                break;
            case 3333:
                // The gallery pick returns the chosen image's content URI in the result intent.
                if (data != null)
                    startPhotoZoom(data.getData());
                break;
            default:
                // Lets a child screen, such as the one opened with 4232, close this screen too by
                // returning key_finish true.
                if(data!=null&&data.getBooleanExtra("key_finish",false)){
                    UserCenterActivity.this.finish();
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionbar = (ActionbarView)findViewById(com.quaviro.ewtplat.R.id.abv_m_act_user_center);
        ivUserHead = (ImageView)findViewById(com.quaviro.ewtplat.R.id.iv_m_act_user_center_p_user_head);
        llPhoto = (LinearLayout)findViewById(com.quaviro.ewtplat.R.id.ll_m_act_user_center_p_photo);
        llSupplementInfo = (LinearLayout)findViewById(com.quaviro.ewtplat.R.id.ll_m_act_user_center_p_supplement_info);
        tvPhone = (TextView)findViewById(com.quaviro.ewtplat.R.id.tv_m_act_user_center_p_phone);
        llPhone = (LinearLayout)findViewById(com.quaviro.ewtplat.R.id.ll_m_act_user_center_p_phone);
        llPsw=(LinearLayout)findViewById(com.quaviro.ewtplat.R.id.ll_m_act_user_center_p_psw);
        llShare = (LinearLayout)findViewById(com.quaviro.ewtplat.R.id.ll_m_act_user_center_p_share);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        actionbar.setListenEvent(new ActionbarView.ListenEvent() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {

            }
        });
        llPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iconDialog is only built in initData, so this click relies on onCreate having
                // finished.
                iconDialog.show();
            }
        });

        llSupplementInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthManager.isLogin()) {
                    Toast.makeText(UserCenterActivity.this.getBaseContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    // Not logged in: shows a short toast and then calls logout with flags true and
                    // false.
                    AuthManager.logout(true, false);
                } else {
                    // Fresh retry budget per click; go2Sup runs on a new thread because its HTTP
                    // request is synchronous.
                    count = 0;
                    new Thread() {
                        @Override
                        public void run() {
                            go2Sup();
                        }
                    }.start();
                }
            }
        });
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored mobile the old number is verified first (4232). Without one, the
                // user is sent to JmtRegActivity to complete info and this screen closes.
                if (AuthManager.getLoginInfo().getUserModel().getMobile() != null && !TextUtils.isEmpty(AuthManager.getLoginInfo().getUserModel().getMobile())) {
                    //去验证原来手机号
                    Intent intent = new Intent(UserCenterActivity.this.getActivity(), JmtCheckMobileActivity.class);
                    startActivityForResult(intent, 4232);
                } else {
                    Intent intent = new Intent(UserCenterActivity.this.getActivity(), JmtRegActivity.class);
                    intent.putExtra("consummate.info", "补充信息");
                    startActivity(intent);
                    finish();
                }
            }
        });
        llPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthManager.getLoginInfo().getUserModel().getMobile() != null && !TextUtils.isEmpty(AuthManager.getLoginInfo().getUserModel().getMobile())) {
                    Intent intent = new Intent(UserCenterActivity.this.getActivity(), JmtRenewPwdActivity.class);
                    Bundle bundle = new Bundle();
                    // The CZMM business code is passed on to JmtRenewPwdActivity.
                    bundle.putString("businessCode","CZMM");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserCenterActivity.this.getActivity(), JmtRegActivity.class);
                    intent.putExtra("consummate.info", "补充信息");
                    startActivity(intent);
                    finish();
                }

            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareCode = ParseConfig.getInstance().getCfgString("shareCode");
                String shareName = ParseConfig.getInstance().getCfgString("shareName");
                // Sharing is offered only when both config values are non-empty; otherwise the tap
                // does nothing.
                if (!TextUtils.isEmpty(shareCode) && !TextUtils.isEmpty(shareName)) {
                    ShareUtil.loadUrl(UserCenterActivity.this,
                            shareName, shareCode, view);
                }
            }
        });
    }
    /**
     * Runs on a worker thread. Rank 3 or higher opens SupplementInfoActivity directly. Lower ranks
     * must first pass the server password rule, and any exception makes it call itself again until
     * count runs out.
     */
    private void go2Sup() {
        UserModel userModel = AuthManager.getLoginInfo().getUserModel();
        if (userModel.getRank() >= 3) {
            startActivity(new Intent(this, SupplementInfoActivity.class));
        } else {
            String psw = SharedPrefManager.getInstance(getBaseContext()).getLoginPassWord();
            if (TextUtils.isEmpty(psw)) {
                // With no saved password the rule cannot be checked, so the next screen is told
                // via need_psw; this happens before count is checked, so no request is made.
                startActivity(new Intent(this, SupplementInfoActivity.class).putExtra("need_psw", true));
                return;
            }
            if (count > 3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UserCenterActivity.this.getBaseContext(), "获取密码校验规则失败", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            count++;
            try {
                // Expects JSON with a dataIsNull flag and a data array whose first element holds
                // the regex under VALUE.
                String response = HttpRequestClient.doWebRequest("sys/getSysConfig?codes=CHECK_PASSWORD_RULE");
                JSONObject json = new JSONObject(response);
                Log.d(json.toString());
                // When dataIsNull is true or the array is empty, no screen opens and no message
                // appears.
                if (!json.getBoolean("dataIsNull")) {
                    JSONArray array = json.getJSONArray("data");
                    if (array.length() > 0) {
                        String regex = array.getJSONObject(0).getString("VALUE");
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(psw);
                        // matches() needs the whole password to fit the regex, not just a
                        // substring.
                        if (matcher.matches()) {
                            startActivity(new Intent(this, SupplementInfoActivity.class));
                        }else{
                            // Dialogs must be built on the UI thread, so the prompt is posted
                            // there from the worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AppDialog.Builder(UserCenterActivity.this)
                                            .setMsg("为了您的账户安全，请重置密码增强密码保密强度").setOk("重置密码").setCancel("取消")
                                            .setClickListener(new AppDialog.OnClickListener() {
                                        @Override
                                        public void onOkClick(String input) {
                                            Intent intent = new Intent(UserCenterActivity.this.getActivity(), JmtRenewPwdActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("businessCode","CZMM");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancelClick() {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }).create().show();
                                }
                            });

                        }
                    }
                }
            } catch (Exception e) {
                // Network, JSON and regex compile errors all end here; the shared count stops the
                // recursion after the attempts described at the field.
                go2Sup();
                e.printStackTrace();
            }
        }
    }


    private void initData() {
        AuthManager.getLoginInfo();
        UserModel user = AuthManager.getLoginInfo().getUserModel();
        // A null or empty mobile becomes "", so the regex below never runs on null.
        String str = TextUtils.isEmpty(user.getMobile()) ? "" : user.getMobile();
        // Masks the middle four of eleven digits, e.g. "13812345678" becomes "138****5678";
        // strings without eleven consecutive digits stay as they are.
        str = str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvPhone.setText(str);
        if (!TextUtils.isEmpty(AuthManager.getLoginInfo().getUserModel().getPicture())) {
            // Without a stored picture the avatar keeps whatever image the layout gives it.
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(AuthManager.getLoginInfo().getUserModel().getPicture()), ivUserHead, options);
        }

        // The item index decides the source: 0 opens the camera, 1 the gallery; any other index
        // does nothing.
        iconDialog = new IOSDialog(this).setItems(
                new String[]{getString(com.quaviro.ewtplat.R.string.image_camera), getString(com.quaviro.ewtplat.R.string.image_local)})
                .setOnItemClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                doTakePhoto();
                                break;
                            case 1:
                                takeLocalPhoto();
                                break;
                        }
                    }
                }).createItemDialog();
        // && binds tighter than ||, so the row shows when the user has rank below 3, or when the
        // login was not a third-party one, whatever the rank.
        if (AuthManager.getLoginInfo() != null
                && AuthManager.getLoginInfo().getUserModel() != null
                && AuthManager.getLoginInfo().getUserModel().getRank() < 3
                ||!SharedPrefManager.getInstance(this).getIsThirdLogin()) {
            llPhone.setVisibility(View.VISIBLE);
        }
    }

    private void doTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = new File(PHOTO_DIR, getPhotoFileName());
        String temPath = tempFile.getAbsolutePath();
        // Saved before launching so the 2222 branch can find the file after the camera returns.
        SharedPrefManager.getInstance(this).saveImagPath(temPath);
        Uri tempuri = Uri.fromFile(tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
        // The 2222 branch crops this file once the camera returns RESULT_OK.
        startActivityForResult(intent, 2222);
    }

    private void takeLocalPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 3333);
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void startPhotoZoom(Uri uri) {
        // Asks the system crop for a 1:1, 180x180 result returned inline; the result comes back to
        // the 1111 branch.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1111);
    }

    /**
     * Two requests in order. The file is uploaded first to get a server filePath, which is then
     * sent to setHeadPicture. Only code "1" updates and saves the local UserModel and refreshes
     * the avatar; any other code shows the server message as a toast.
     */
    private void upLoadPicture(final String path) {
        // Shows the blocking wait dialog before the thread starts, so the finally block always has
        // a dialog to dismiss.
        showDialogLoading();
        new Thread() {
            @Override
            public void run() {
                try {

                    List<FormItem> param = new ArrayList<FormItem>();
                    param.add(new FileFormItem("file", path));
                    String str = HttpRequestClient.doWebRequest(HttpRequestClient.WEB_FILEPATH_UPLOAD, HttpRequest.HttpType.FORM, param, null);
                    JSONObject jobj = new JSONObject(str);
                    // This server-side path, not the local file, is what setHeadPicture stores and
                    // what the avatar URL is built from.
                    final String pic = jobj.getString("filePath");
                    List<FormItem> params = new ArrayList<FormItem>();
                    params.add(new StringFormItem("picture", pic));
                    String d = HttpRequestClient.doRequestCore(true, "userinfoSet/setHeadPicture", HttpRequest.HttpType.FORM, params, null);
                    JSONObject returnParam = new JSONObject(d);
                    if (returnParam.getString("code").equals("1")) {
                        UserModel user = AuthManager.getLoginInfo().getUserModel();
                        user.setPicture(pic);
                        user.save();
                        try {
                            // The listener is registered before the fetch starts so it is in place
                            // when the load completes; it redraws the avatar on the UI thread.
                            LoadImage.getInstance().setLoadImageListener(new LoadImage.LoadImageListener() {
                                @Override
                                public void afterLoadImage() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.getInstance().displayImage(
                                                    HttpRequestClient.getFileUrl(pic),
                                                    ivUserHead, options);

                                        }
                                    });
                                }
                            });
                            // Fetches the new picture from the network; afterLoadImage then
                            // redraws the avatar through ImageLoader.
                            LoadImage.getInstance().getImageFromNetWork(HttpRequestClient.getFileUrl(pic), true);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        BingoApplication.getInstance().postToast(returnParam.getString("message"), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismissal runs on the UI thread whether the upload succeeded, failed or
                    // threw.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }.start();

    }

    private void showDialogLoading() {
        // Each call creates a new non-cancelable wait dialog and replaces the dialog field, which
        // the upload's finally block later dismisses.
        dialog = new AppWaitDialog.Builder(getActivity()).setMsg(bingo.touch.core.R.string.committing_data_tip).setCancelable(false).create();
        dialog.show();
    }
}
