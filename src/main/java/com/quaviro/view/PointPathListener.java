/*
 * Callback receiving the queue of selected point numbers; returns a boolean.
 */
package com.quaviro.view;

import java.util.Queue;

public interface PointPathListener {
  public boolean onPathSelected(Queue<Integer> selectedNumberList);
}
