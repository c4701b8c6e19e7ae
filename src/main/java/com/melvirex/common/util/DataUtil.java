/*
 * Holds the process-wide Context that the push code uses for broadcasts, service starts, alarms
 * and preferences. It also builds notification ticker text from a message and reads JSON strings
 * without throwing.
 */
package com.melvirex.common.util;

import android.content.Context;

import com.melvirex.common.model.MessageModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {
    /**
     * Set by SDKInitializer.initDaemon. Any caller that runs before that sees null.
     */
    public static Context instance;
    public static Map<String, String> paramsMap;


    public static String getTickerText(MessageModel msg) {

        String ret = msg.getTalkWithName();
        // Type 0 appends the title directly. Type 2 appends a space and the sender, then falls
        // through into the summary for types 1 and 5. Any other type returns just the talk name.
        switch (msg.getTalkWithType()) {
            case 0:
                ret += msg.getTitle();
                break;
            case 2:
                ret += " " + msg.getFromName();
                //继续执行下面的分支，追加内容摘要
            case 1:

            case 5: {
                ret += ": ";
                // Content type 1 is treated as text, and its content must not be null. An
                // 80-character text becomes its first 50 characters plus "...", while a
                // 50-character text is kept whole.
                if (msg.getContentType() == 1) {
                    String content = msg.getContent();
                    int length = content.length();
                    if (length > 50) {
                        if (length > 50) {
                            length = 50;
                        }
                        ret += content.substring(0, length) + "...";
                    } else {
                        ret += content;
                    }
                } else if (msg.getContentType() == 2) {
                    // Types 2 to 7 and 10 map to fixed bracketed labels. Type 12 uses the title,
                    // and type 11 and any unknown type use the app brief.
                    ret += "[图片]";
                } else if (msg.getContentType() == 6) {
                    ret += "[语音]";
                } else if (msg.getContentType() == 3) {
                    ret += "[文件]";
                } else if (msg.getContentType() == 5) {
                    ret += "[视频]";
                } else if (msg.getContentType() == 4) {
                    ret += "[音频]";
                } else if (msg.getContentType() == 7) {
                    ret += "[位置信息]";
                } else if (msg.getContentType() == 10) {
                    ret += "[分享]";
                } else if (msg.getContentType() == 11) {
                    ret += msg.getAppBrief();
                } else if (msg.getContentType() == 12) {
                    ret += msg.getTitle();
                } else {
                    ret += msg.getAppBrief();
                }
            }
            break;
        }

        return ret;
    }

    public static String getContentValue(org.json.JSONObject jsonObject,
                                         String key) {
        // Returns null when the object is null, the key is absent, the value is JSON null, or
        // reading it throws.
        String value = null;
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(key)) {
                    value = jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }
}
