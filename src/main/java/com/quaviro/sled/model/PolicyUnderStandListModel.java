/*
 * Gson fills data from the reply's "data" array. getData returns that list as parsed, which is
 * null when the reply has no such field.
 */
package com.quaviro.sled.model;

import java.util.List;

/**
 * The reply of the policy consultation list service (querySolicitList), read with Gson: one page
 * of the published letters, the fields of CachUnderStandListModel.
 */
public class PolicyUnderStandListModel {
    private List<CachUnderStandListModel> data;

    public List<CachUnderStandListModel> getData() {
        return data;
    }
}
