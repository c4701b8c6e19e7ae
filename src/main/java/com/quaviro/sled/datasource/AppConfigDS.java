/*
 * Fetches system configuration by appending the given codes to the sys/getSysConfig query and
 * returning the raw response text; the no-argument form sends an empty codes value.
 */
package com.quaviro.sled.datasource;

import com.quaviro.sled.httpclient.HttpRequestClient;

public class AppConfigDS {
    
    private static String GET_APP_PARAMS_URL = "sys/getSysConfig?codes=";

    /**
     * @description: 获取应用参数
     */
    public static String getAppParams() throws Exception{
        String response = HttpRequestClient.doWebRequest(GET_APP_PARAMS_URL);
        return response;
    }
    
    public static String getAppParams(String codes) throws Exception{
        String response = HttpRequestClient.doWebRequest(GET_APP_PARAMS_URL + codes);
        return response;
    }

}
