/*
 * Abstract base for skins that recolor images. Each setter turns a resource, bitmap or drawable
 * into a bitmap, repaints it in one color while keeping its alpha, and sets the result on a view.
 * Subclasses implement init, which change calls after storing the new version number.
 */
package com.quaviro.Theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.util.GraphicsHelper;

/**
 *  Theme模板类
 *  
 *  如果希望Theme能够支持界面换肤和皮肤更新，请注意以下三点：
 * 
 *  1、需要保证拥有一个version成员变量，该变量应该确保正确和及时的反应皮肤版本的更新。
 *  2、获取皮肤的时候（一般写在构造函数中），应该将皮肤的版本同步一下。
 *  3、实现init方法，用于初始化皮肤的一些必须的信息。
 *  
 *
 */
public abstract class BGTheme {
	// 默认
	public static int COMMON_FG = Color.parseColor("#ffffff");
	public static int COMMON_BG = Color.parseColor("#4A86E8");
	
	
	
	// 皮肤版本 
	protected int version = -1;
	
	protected Context context;
	
	public BGTheme(Context context){
		this.context = context;
	}
	
	public int getVersion()
	{
		return version;
	}
	
	/**
	 * 切换皮肤至指定版本
	 * 
	 * @param version     皮肤版本号
	 */
	public void change(int version)
	{
		this.version = version;
		// The version is stored before init runs, so init sees the new value.
		init();
	}
	
	/**
	 * 模板初始化
	 */
	protected abstract void init();
	
	/**
	 * 设置图片
	 * @param image
	 * @param resId
	 */
	public void setImageResource(ImageView image, int resId, int Color){
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
		image.setImageBitmap(drawColorForBitmap(bm, Color));
	}
	

	/**
	 * 设置图片
	 * @param image
	 * @param bitmap
	 */
	public void setImageBitmap(ImageView image, Bitmap bitmap, int Color){
		image.setImageBitmap(drawColorForBitmap(bitmap, Color));
	}
	
	/**
	 * 设置图片
	 * @param image
	 * @param drawable
	 */
	public void setImageBitmap(ImageView image, Drawable drawable, int Color){
		Bitmap bm = GraphicsHelper.drawableToBitmap(drawable);
		image.setImageBitmap(drawColorForBitmap(bm, Color));
	}
	
	
	/**
	 * 设置背景色
	 * 
	 * @param view
	 * @param Color
	 */
	public void setBackgroundColor(View view, int Color){
		view.setBackgroundColor(Color);
	}
	
	/**
	 * 设置背景图片
	 * 
	 * @param view
	 * @param drawable
	 * @param Color
	 */
	public void setBackgroundDrawable(View view, Drawable drawable, int Color){
		Bitmap bm = GraphicsHelper.drawableToBitmap(drawable);
		view.setBackgroundDrawable( new BitmapDrawable(drawColorForBitmap(bm, Color)));
	}
	
	/**
	 * 设置背景图片
	 * 
	 * @param view
	 * @param resId
	 * @param Color
	 */
	public void setBackgroundDrawable(View view, int resId, int Color){
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
		view.setBackgroundDrawable( new BitmapDrawable(drawColorForBitmap(bm, Color)));
	}
	
	/**
	 * 为图片填充颜色
	 * 
	 * @param bm
	 * @return
	 */
	public static Bitmap drawColorForBitmap(Bitmap bm, int Color)  
    {  
        // extractAlpha yields an alpha-only mask, and drawing that mask with a paint fills it with
        // the paint color. Each pixel takes Color at the source pixel's alpha: with opaque white,
        // a half-transparent red pixel (alpha 128) becomes white at alpha 128, and transparent
        // pixels stay transparent.
        final int width = bm.getWidth();  
        final int height = bm.getHeight();  
        // A new ARGB_8888 bitmap of the same size starts fully transparent, and the source bitmap
        // is left unchanged.
        Bitmap newBm = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);  
        Canvas mCanvas = new Canvas(newBm);  
        Paint mPaint = new Paint();  
        mPaint.setColor(Color);  
        Bitmap alphaBitmap = bm.extractAlpha();
        mCanvas.drawBitmap(alphaBitmap, 0, 0, mPaint);  
        return newBm;  
    } 
}
