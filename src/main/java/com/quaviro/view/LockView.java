/*
 * Keeps the selected points in path, draws from it, and lets touch events grow it. onSizeChanged
 * must have run before hits or drawing make sense, since it fills the centre arrays and radius. A
 * finger down starts a new path, and each move adds every unvisited point within reach. The lift
 * hands a copy of the path to the listener, whose answer decides whether the drawing stays.
 */
package com.quaviro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaviro.sdk.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The gesture lock pad: nine points in a 3x3 grid, numbered 0..8 row by row. A finger drawn over
 * them selects each point once, in the order it is reached; when the finger lifts, the listener
 * gets the queue of selected points. The path stays drawn until clearPath, unless the listener
 * returns false. showCorrect(false) draws it in the error colour.
 */
public class LockView extends View {

    /**
     * Centres of points 0..8; point i sits in column i % 3 and row i / 3.
     */
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float radius;
    private final LinkedList<Integer> path = new LinkedList<>();
    /**
     * Last finger position, or -1 when no finger is down, which stops onDraw from drawing the
     * trailing line.
     */
    private float fingerX = -1, fingerY = -1;
    private boolean correct = true;
    private PointPathListener pointPathListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels; at density 2 the lines are 8 px wide.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setPointPathListener(PointPathListener pointPathListener) {
        this.pointPathListener = pointPathListener;
    }

    public void showCorrect(boolean correct) {
        this.correct = correct;
        invalidate();
    }

    public void clearPath() {
        path.clear();
        // A new path always starts in the normal colour.
        correct = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The grid is a square of three cells on the shorter side, centred in the view. Example:
        // 900 x 1200 gives cell 300, radius 75 and a vertical offset of 150, so point 4 is at
        // (450, 600).
        float cell = Math.min(w, h) / 3f;
        radius = cell / 4;
        for (int i = 0; i < 9; i++) {
            centerX[i] = (w - 3 * cell) / 2 + cell * (i % 3 + 0.5f);
            centerY[i] = (h - 3 * cell) / 2 + cell * (i / 3 + 0.5f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break: the down event falls through so the point under the first touch is
                // tested too.
                clearPath();
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                fingerX = event.getX();
                fingerY = event.getY();
                for (int i = 0; i < 9; i++) {
                    // A point is hit within 1.5 radii of its centre, 112.5 px in the example
                    // above; contains keeps each point in the path once.
                    if (!path.contains(i) && Math.hypot(fingerX - centerX[i], fingerY - centerY[i]) < radius * 1.5) {
                        path.add(i);
                    }
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    break;
                }
                fingerX = fingerY = -1;
                if (!path.isEmpty() && pointPathListener != null
                        && !pointPathListener.onPathSelected(new LinkedList<>(path))) {
                    clearPath();
                }
                break;
        }
        invalidate();
        // Always true, so this view receives the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // correct picks one colour for lines and circles alike.
        int color = getResources().getColor(correct ? R.color.lock_view_true_color : R.color.lock_view_error_color);
        paint.setColor(color);
        Integer last = null;
        for (Integer point : path) {
            if (last != null) {
                canvas.drawLine(centerX[last], centerY[last], centerX[point], centerY[point], paint);
            }
            last = point;
        }
        if (last != null && fingerX >= 0) {
            canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, paint);
        }
        for (int i = 0; i < 9; i++) {
            // Selected points are filled, the others drawn as rings.
            paint.setStyle(path.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX[i], centerY[i], radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
    }
}
