package com.melvirex.common.sign;

import com.melvirex.util.Base64;
import com.melvirex.util.MD5Util;

public class JPushSign {

    /**
     * 生成App签名
     * 
     * @param appId
     *            应用ID
     * @param appKey
     *            应用Key
     * @param nonceStr
     *            随机字符串
     * @param appSecret
     *            应用密码
     * @return { String }
     */
    public static String appSign(String appId, String appKey, String nonceStr,
            String appSecret) {
        // The field order and names form the signed text, so any change alters every signature.
        String StringUtf8 = "appId=%s&appKey=%s&nonceStr=%s&appSecret=%s";
        StringUtf8 = String.format(StringUtf8, appId, appKey, nonceStr,
                appSecret);
        StringUtf8 = md5Sign(StringUtf8);
        StringUtf8 = base64Sign(StringUtf8);
        // The steps are MD5, then Base64 of the digest string, then upper-casing. Changing their
        // order changes the result. getBytes uses the platform default charset.
        return StringUtf8.toUpperCase();
    }

    /**
     * Base-64编码
     * 
     * @param inputString
     *            字符串
     * @return { String }
     */
    private static String base64Sign(String inputString) {
        return Base64.encodeBytes(inputString.getBytes());
    }

    /**
     * MD5摘要
     * 
     * @param inputString
     *            字符串
     * @return { String }
     */
    private static String md5Sign(String inputString) {
        return MD5Util.strToMd5(inputString);
    }
}
