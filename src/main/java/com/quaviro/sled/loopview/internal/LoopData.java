/*
 * Holds the list of news items that a loop view's data carries.
 */
package com.quaviro.sled.loopview.internal;

import com.quaviro.sled.model.JmtNewsModel;

import java.util.List;

public class LoopData {

    public List<JmtNewsModel> items;
}
