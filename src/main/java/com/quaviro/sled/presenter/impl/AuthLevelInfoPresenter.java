/*
 * Loads and submits the user's real-name details and reports to the handler with bare what codes.
 * These are 1 for data loaded and saved, 0 for no data or an unparsable reply, 4 for a fetch
 * error, 2 for a submit that succeeded with the server's message, and 3 for a failed submit.
 * getAuthInfo fetches through an AuthInfoThread. commitAuthInfo calls HttpRequestClient directly
 * on a plain Thread.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AuthInfoModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IAuthLevelInfoPresenter;
import com.quaviro.sled.thread.AuthInfoThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthLevelInfoPresenter extends CommonPresenter implements IAuthLevelInfoPresenter
{
    public AuthLevelInfoPresenter(Context context, Handler myHandler) {
        super(context, myHandler);
    }

    @Override
    public void getAuthInfo(boolean isRefresh)
    {
        // With isRefresh false the method returns without loading anything or sending any message.
        if(isRefresh)
        {
            new AuthInfoThread(){
                @Override
                public void success(final String response)
                {
                    // Only the reply's length is logged, with null counted as 0.
                    Log.i("aaaaa", "real-name info received, length " + (response == null ? 0 : response.length()));
                    try
                    {
                        // A malformed reply throws here, before anything is cleared, and ends as
                        // what 0.
                        JSONObject jsonObject = new JSONObject(response);
                        // Clearing comes before the dataIsNull check. So a reply flagged empty, or
                        // one missing the key (getBoolean throws), still leaves no stored info,
                        // and both give what 0.
                        AuthInfoModel.clearAuthInfo();
                        if(jsonObject.getBoolean("dataIsNull"))
                        {
                            Message msg = new Message();
                            msg.what = 0;
                            sendMessage(msg);
                        }
                        else
                        {
                            AuthInfoModel model = new AuthInfoModel();
                            model.loadFromJSONObject(jsonObject.getJSONObject("data"));
                            // The saved record is tied to the logged-in user's id taken from
                            // AuthManager. This assumes a login exists when a refresh is
                            // requested.
                            model.setUserId(AuthManager.getLoginInfo().getUserModel().getUserId());
                            model.save();

                            Message msg = new Message();
                            msg.what = 1;
                            sendMessage(msg);
                        }

                    }
                    catch (JSONException e)
                    {
                        Message msg = new Message();
                        msg.what = 0;
                        sendMessage(msg);
                    }
                }

                @Override
                public void error(final Exception e) {
                    // Unlike a parse failure (0), a transport error is reported as 4, so the
                    // receiver can tell the two apart.
                    super.error(e);

                    Message msg = new Message();
                    msg.what = 4;
                    sendMessage(msg);

                }
            }.start();


        }
    }

    /**
     * Posts the real-name fields on a plain thread. Success sends what 2 with the server's
     * "message". Any failure, including a reply without "message", prints the stack trace and
     * sends what 3.
     */
    @Override
    public void commitAuthInfo(final String cardNum, final String sex, final String nation, final String fullName) {
        new Thread()
        {
            public void run()
            {
                String url = "userinfoSet/saveRealNameInfo";
                List<FormItem> params = new ArrayList<>();
                params.add(new StringFormItem("cardNum",cardNum));
                params.add(new StringFormItem("sex",sex));
                params.add(new StringFormItem("nation",nation));
                params.add(new StringFormItem("fullName",fullName));
                try
                {
                    // The request blocks this thread, which is why the whole call sits inside
                    // run().
                    String response = HttpRequestClient.doRequestCore(true,url, HttpRequest.HttpType.POST,params,null);

                    JSONObject object = new JSONObject(response);
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle b = new Bundle();
                    // getString throws if "message" is absent, turning a served reply into what 3.
                    b.putString("message",object.getString("message"));
                    msg.setData(b);
                    sendMessage(msg);


                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3;
                    sendMessage(msg);
                }
            }
        }.start();
    }


}
