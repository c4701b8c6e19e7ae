package com.quaviro.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockViewTest {

    /** A 300x300 pad: point i sits at (50 + 100 * (i % 3), 50 + 100 * (i / 3)). */
    private static void draw(LockView view, float[][] points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
    }

    /** The pattern as LockVerifyActivity and SetLockActivity read it: "p0,p1,...,". */
    @Test
    public void drawnPatternIsReportedInOrder() {
        LockView view = new LockView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        final List<String> patterns = new ArrayList<>();
        view.setPointPathListener(new PointPathListener() {
            public boolean onPathSelected(Queue<Integer> value) {
                String temp = "";
                for (Integer x : value) temp += x + ",";
                patterns.add(temp);
                return true;
            }
        });
        // Down on 0, across 1 and back over 0, down to 4, on to 8 and up there.
        draw(view, new float[][]{{50, 50}, {150, 50}, {60, 60}, {150, 150}, {200, 200}, {250, 250}, {250, 250}});
        // A new stroke starts a new pattern.
        draw(view, new float[][]{{250, 50}, {250, 150}, {250, 250}});

        assertEquals("[0,1,4,8,, 2,5,8,]", patterns.toString());
    }
}
