/*
 * Paints a full-screen splash image each time the surface gets a size. surfaceChanged picks a
 * bitmap made for the exact width and height, decodes it from raw resources and draws it stretched
 * over the whole surface in one locked-canvas pass.
 */
package com.talvelio.iShareCamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends SurfaceView implements 
SurfaceHolder.Callback
{
	private SurfaceHolder holder = null;
	private int width = 1;
	private int height = 1;
	private Context context;
	private String version;
	
	public Splash(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;	
        holder = getHolder();
        holder.addCallback(this);
	}
	
	/**
	 * The resource is opened as a raw stream and decoded. The stream is closed even when decoding
	 * throws, and any error from closing it is ignored.
	 */
	public static Bitmap loadBitmap(Context context, int resId)
    {
        Bitmap bitmap = null;
        InputStream in = context.getResources().openRawResource(resId);
        try
        {
            bitmap = BitmapFactory.decodeStream(in);
        }
        finally
        {
            try{in.close();} catch (IOException ex){}
        }
        return bitmap;
    }
	public void setVersion(String version)
	{
		this.version = version;
	}
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h)
	{
		this.width = w;
		this.height = h;

		TextPaint tPaint = new TextPaint();  
	    tPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
	    tPaint.setTextSize(20);  
	    tPaint.setAntiAlias(true);  
	    tPaint.setARGB(200, 255, 255, 255); 
	    
	    Bitmap bmp;
		// Only exact sizes in this orientation match. Any other size, such as 1080x1920 or
		// 1280x720, gets the 640x960 image scaled to fill the surface.
		if (w == 720 && h == 1280) 
		{
		    bmp = loadBitmap(context, R.drawable.splash_720x1280);
		} 
		else if (w == 480 && h == 854) 
		{
		    bmp = loadBitmap(context, R.drawable.splash_480x854);
		} 
		else if (w == 480 && h == 800) 
		{
		    bmp = loadBitmap(context, R.drawable.splash_480x800);
		} 
		else if (w == 320 && h == 480) 
		{
		    bmp = loadBitmap(context, R.drawable.splash_320x480);
		} 
		else 
		{
		    bmp = loadBitmap(context, R.drawable.splash_640x960);
		}
		Rect dstRect = new Rect(0, 0, this.width, this.height);  
	    // Passing null locks the whole surface. A null canvas means the surface is not ready, and
	    // in that case this frame is skipped.
	    Canvas c = holder.lockCanvas(null); 
	   	if (c != null)
	   	{ 
	   		c.drawBitmap(bmp, null, dstRect, new Paint()); 
	   		holder.unlockCanvasAndPost(c); 
	   	}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) 
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
	{
	}
}
