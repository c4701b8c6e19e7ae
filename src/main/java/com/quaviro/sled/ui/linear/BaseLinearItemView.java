/*
 * Turns a view's JSON into a chat action: reads action_type as an int and action_param as a string
 * and hands both, with the context and message model, to ChatActionInvoker.
 */
package com.quaviro.sled.ui.linear;

import android.content.Context;

import com.quaviro.sled.model.PushContentModel;
import com.quaviro.sled.msgctr.ChatActionInvoker;

import org.json.JSONObject;

public class BaseLinearItemView {

    public static void invokeAction(Context context, PushContentModel msgModel, JSONObject data) {
        // If either key is missing, the JSON getter throws and the click is only logged.
        try {
            int actionType = data.getInt("action_type");
            String actionParam = data.getString("action_param");
            ChatActionInvoker.invoke(context, msgModel, actionType, actionParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
