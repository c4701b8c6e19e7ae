package com.quaviro.sled.model;

/**
 * The reply of the policy consultation list service, read with Gson; nothing reads its fields.
 */
public class PolicyUnderStandListModel {
}
