package com.quaviro.reslib.bean;

/**
 * Answer of wzauth/getCertToken (InternetVisitor.getCertToken); no caller reads its fields.
 */
public class IdentityTokenBean {
}
