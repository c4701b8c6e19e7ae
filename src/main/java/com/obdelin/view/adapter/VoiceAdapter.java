/*
 * Holds a single OnRecordListener that a view routes its press events through; getListener returns
 * null until setOnRecordListener is called.
 */
package com.obdelin.view.adapter;

public class VoiceAdapter {
    private OnRecordListener listener;

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    public OnRecordListener getListener() {
        return listener;
    }

    public interface OnRecordListener {
        void onStartRecord(String MenuKey);
        void onEndRecord(String MenuKey);
        void onQuickClick();
    }
}
