/*
 * Declares the two backend endpoints for Retrofit. InternetVisitor turns them into proxies. Each
 * annotated path is resolved against that Retrofit's base URL.
 */
package com.quaviro.reslib.network;

import com.quaviro.reslib.bean.IdentityResultBean;
import com.quaviro.reslib.bean.IdentityTokenBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TestService {

    //取得token
    @POST("wzauth/getCertToken")
    Call<IdentityTokenBean> getCertToken(@Query("user_id") String userid, @Query("full_name") String fullName,
                                         @Query("id_num") String idNum, @Query("id_start_date") String idStartDate,
                                         @Query("id_end_date") String idEndDate);

    //取得微警认证结果
    @GET("wzauth/getAuthResult")
    Call<IdentityResultBean> getIdentityResult(@Query("user_id") String userid);
}
