/*
 * Draws a circular progress indicator: a thin ring, a thick arc swept clockwise from twelve
 * o'clock in proportion to process, and a small filled square at the centre. setProcess and
 * setColor both trigger a redraw.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quaviro.Theme.BGTheme;
import com.quaviro.util.UnitConverter;

public class CircleProcessView extends View {
	
	private Paint paint;
	private int process;
	private Context context;
	private int color = BGTheme.COMMON_BG;

	public CircleProcessView(Context context) {
		this(context, null);
	}
	
	public CircleProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		initialize();
	}
	
	private void initialize() {
		process = 0;
		paint.setAntiAlias(true);
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the width serves as both x and y, so the ring and square are centred only when the
		// view is square.
		int center = getWidth()/2;
		
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawCircle(center, center, UnitConverter.dip2px(context, 14), paint);
		
		paint.setStrokeWidth(5);
		RectF oval=new RectF(4, 4, getWidth()-5, getHeight()-5);     
	 	// The sweep is 3.6 degrees per unit, so process 25 gives 90 degrees and 100 gives a full
	 	// circle; the start angle of -90 is the top.
	 	canvas.drawArc(oval, -90, 3.6f*process, false, paint);
		
		paint.setStyle(Style.FILL);
		canvas.drawRect(new RectF(center - 5, center - 5, center + 5, center + 5), paint);
		super.onDraw(canvas);
	}

	
	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
		invalidate();
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}
	

}
