/*
 * Adds no behaviour of its own to ProcessorBase; its constructor only passes the context up.
 */
package com.melvirex.common.apns.processor;

import android.content.Context;

/**
 * 账号消息
 *
 */
public class AccountProcessor extends ProcessorBase {

    public AccountProcessor(Context context) {
        super(context);
    }
}
