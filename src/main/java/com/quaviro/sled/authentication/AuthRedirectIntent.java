/*
 * Gates navigation on login: make returns the caller's intent unchanged when a session exists.
 * Otherwise it returns an intent for the login screen that carries the original intent and request
 * code as extras, so the login screen can continue to the original target afterwards.
 */
package com.quaviro.sled.authentication;

import android.content.Context;
import android.content.Intent;

import com.quaviro.sled.CommonStatic;

public class AuthRedirectIntent extends Intent {
    public static final String WRAPPED_INTENT_KEY = "__WRAPPED_INTENT";
    public static final String REQUEST_CODE_KEY = "__REQUEST_CODE";
    protected Intent wrappedIntent;
    protected int requestCode;

    public AuthRedirectIntent(Intent wrappedIntent, int requestCode){
        this.requestCode = requestCode;
        this.wrappedIntent = wrappedIntent;
        putExtra(WRAPPED_INTENT_KEY, wrappedIntent);
        putExtra(REQUEST_CODE_KEY, requestCode);
    }

    public static Intent make(Context context, Intent intent){
        // A request code of -1 marks a plain start that expects no result.
        return make(context, intent, -1);
    }

    public static Intent make(Context context, Intent intent, int requestCode){
        if(!AuthManager.isLogin()){
            AuthRedirectIntent redirectIntent = new AuthRedirectIntent(intent, requestCode);
            redirectIntent.setAction(CommonStatic.ACTION_LOGIN_ACTIVITY);
            return redirectIntent;
        }
        return intent;
    }
}
