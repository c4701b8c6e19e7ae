/*
 * Wraps two identity-verification calls to a backend over Retrofit. A single Retrofit instance,
 * built once per InternetVisitor with a fixed base address and a Gson converter, turns the
 * TestService interface into HTTP calls. Each public method builds the matching Call and enqueues
 * it, so both methods return at once and the result or failure arrives only through the caller's
 * Callback.
 */
package com.quaviro.reslib.network;

import com.quaviro.reslib.bean.IdentityResultBean;
import com.quaviro.reslib.bean.IdentityTokenBean;
import com.quaviro.reslib.utils.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//访问网络类（调用后台接口）
public class InternetVisitor {
    /**
     * Each InternetVisitor owns its own Retrofit. The relative paths in TestService resolve
     * against this base URL, which ends in a slash. Gson maps each JSON response body onto the
     * bean type that the Callback declares.
     */
    private Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("http://10.200.210.32:8080/bingo-jmt-service/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    //调用token获取接口
    public void getCertToken(String userId, String fullName, String idNum, String idStartDate, String idEndDate, Callback<IdentityTokenBean> callBack){
        // retrofit.create builds a fresh proxy on every call, and nothing caches it here.
        TestService testService=retrofit.create(TestService.class);
        Call<IdentityTokenBean> call=testService.getCertToken(userId, fullName, idNum, idStartDate, idEndDate);
        // enqueue runs the request off the calling thread. An HTTP error status still reaches
        // onResponse, and only transport or parse failures reach onFailure.
        call.enqueue(callBack);
    }

    //获取微警认证结果接口
    public void getIdentityResult(String userId, Callback<IdentityResultBean> callBack){
        // The one-argument Log.d has an empty body, so this line produces no output.
        Log.d("用于获取微警认证结果的userId=="+userId);
        TestService testService=retrofit.create(TestService.class);
        Call<IdentityResultBean> call=testService.getIdentityResult(userId);
        call.enqueue(callBack);
    }
}
