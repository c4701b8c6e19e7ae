/*
 * Requests the level-2 areas under the province code read from the app configuration, and returns
 * the raw response text.
 */
package com.quaviro.sled.datasource;

import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.ParseConfig;

public class AreaDS {

    private static String GET_AREA_URL = "area/getArea?parentCode=%s&level=2";
    public static String getArea() throws Exception{
        // The formatted URL is written back into the static field before the GET request uses it.
        GET_AREA_URL = String.format(GET_AREA_URL, ParseConfig.getInstance().getCfgString("provinceCode"));
        String response = HttpRequestClient.doWebRequest(GET_AREA_URL, HttpRequest.HttpType.GET, null, null);
        return response;
    }
}
