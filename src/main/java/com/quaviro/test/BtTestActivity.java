/*
 * Loads a local asset page into the inherited web view. Tapping the header's right button shows a
 * toast and then calls the page's callJS function.
 */
package com.quaviro.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quaviro.touch.BTActivity;

public class BtTestActivity extends BTActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView.loadUrl("file:///android_asset/javascript.html");
        headerRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BtTestActivity.this, "hahahha", Toast.LENGTH_SHORT).show();
                // Posting queues the script call on the web view's message queue, so it runs after
                // the current click has been handled.
                appView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A "javascript:" URL runs the script in the page already loaded rather
                        // than navigating away.
                        appView.loadUrl("javascript:callJS()");
                    }
                });
            }
        });
    }
}
