/*
 * Lays a GL2VideoView over the full area of this RelativeLayout and pins a logo image from the app
 * assets to its bottom-right corner. The logo is rescaled with the container in onSizeChanged.
 * onPause and onResume forward to the GL view, so the host has to relay its own lifecycle calls.
 * onPause, onResume and onSizeChanged must not run after onDestroy, since they dereference the
 * fields it clears.
 */
package com.qihoo.jiasdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qihoo.jia.play.oper.GL2VideoView;
import com.qihoo.jiasdk.json.Logger;

import java.io.IOException;

/**
 * 播放器容器
 *
 *
 */
public class CameraVideoView extends RelativeLayout
{
    private GL2VideoView videoView;
    boolean viewReady;
    private View logoView;
    private int logoWidth;
    private int logoHeight;
    
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public CameraVideoView(Context c, AttributeSet set)
    {
        super(c, set);
        
        paint.setColor(Color.RED);
        paint.setTextSize(100);
        
        videoView = new GL2VideoView(c, null);
        videoView.setStatusChangeListener(new StatusListener(this));
        
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(videoView, params);
        
        videoView.setTouchListener(new TouchListener(this));
        
        videoView.addListener(false);
        
        try
        {
            //logo
            BitmapDrawable bmp = new BitmapDrawable(getResources(),
                    getResources().getAssets().open("logo.png"));
            
            logoView = new View(c);
            logoView.setBackgroundDrawable(bmp);
            
            logoWidth = bmp.getBitmap().getWidth();
            logoHeight = bmp.getBitmap().getHeight();
            
            
            // Starts at the bitmap's pixel size, 10 pixels from the right and bottom edges.
            LayoutParams logoParams = new LayoutParams(logoWidth, logoHeight);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.rightMargin = 10;
            logoParams.bottomMargin = 10;
            
            this.addView(logoView, logoParams);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A missing logo.png asset makes construction fail, so the view cannot be created
            // without it.
            throw new RuntimeException("Cannot find logo!");
        }
        
    }
    
    /** 
     * @return the videoView
     */
    public GL2VideoView getGlVideoView()
    {
        return videoView;
    }
    
    /**
     * @return the viewReady
     */
    public boolean isViewReady()
    {
        return viewReady;
    }
    
    /**
     * 释放播放视图和logo视图
     */
    public void onDestroy()
    {
        videoView = null;
        logoView = null;
    }
    
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
    
    /**
     * 暂停播放视图
     */
    public void onPause()
    {
        videoView.onPause();
        Logger.debug("onPause:");
    }
    
    /**
     * 恢复播放视图
     */
    public void onResume()
    {
        videoView.onResume();
        Logger.debug("onResume:");
    }
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Scales the logo by the ratio of the view to a 1280 by 728 reference size; e.g. w 640
        // with a 200 pixel wide logo gives 640 / 1280.0 * 200 = 100, and h 364 with an 80 pixel
        // tall logo gives 40.
        int cw  =  (int) (w/1280.0 * logoWidth);
        int ch  =  (int) (h/728.0 * logoHeight);
        
        // The existing layout params are changed in place rather than replaced.
        LayoutParams params = (LayoutParams) logoView.getLayoutParams();
        params.width =  cw;
        params.height = ch;
        
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
