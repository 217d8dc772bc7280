/*
 * Draws a circular record button and turns touches into listener calls. A press released within
 * 200 ms, having moved less than 6 px, is a click. A longer hold lets the delayed handler message
 * report a long press and arm closeMode, so the release reports onLift and clears the ring.
 * setProgress turns progress over max into a clockwise arc from the top, drawn over a white circle
 * and an optional bitmap. It reports onOver once the ratio reaches 1.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belsatra.weixiao.R;

public class VideoShootButton extends View {
	
	private Paint paintProgress;//进度条画笔
	private RectF oval;//进度
	private float radius1;
	private float girth = 0;//周长	

	private Handler myHandler ;//自定义handler
	private int measuredWidth = -1;
	private int dp5 ;
	
	private int animTime = 200;//动画时间
	/**
	 * Set true only by the long-press handler and cleared by closeButton, so a release reports
	 * onLift at most once per arming.
	 */
	private boolean closeMode = true;//判断是否结束开启模式
	
	private int max;//最大进度值
	
	private Rect girlSrcRect;//图片源区域
	private Rect girlDesRect;//图片目标区域
	
	private int iconSource = -1;//图标资源
	
	private float downX;//按下X坐标
	private float downY;//按下Y坐标
	
	private videoShootListener mVideoShootListener;

	public VideoShootButton(Context context) {
		super(context);
		init();
	}

	public VideoShootButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoShootButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		// The no-argument Handler binds to the constructing thread's Looper, so handleMessage runs
		// on the UI thread.
		myHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(mVideoShootListener != null){
					mVideoShootListener.onLongClick();
					closeMode = true;
				}
			}
		};

		// Raw pixels, not density-scaled; used both as stroke width and as the tap movement
		// tolerance.
		dp5 = 6;
		
		paintProgress = new Paint();
		paintProgress.setAntiAlias(true);//设置画笔为抗锯齿
		paintProgress.setStrokeWidth(dp5);//线宽
		paintProgress.setStyle(Paint.Style.STROKE);//空心		
	}
	
	public void setVideoShootListener(videoShootListener videoShootListener){
		mVideoShootListener = videoShootListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//延迟发送message
			myHandler.sendEmptyMessageDelayed(0, animTime);
			
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			
			//判断是否还有未处理的message
			if(myHandler.hasMessages(0)){
				//移除message
				myHandler.removeMessages(0);
				// Example: down at (10,10), up at (14,15) moves 4 and 5 px, both under 6, so this
				// counts as a click.
				if(Math.abs(upX - downX) < dp5 && Math.abs(upY - downY) < dp5 && mVideoShootListener != null){
					mVideoShootListener.onClick();
				}				
			}else if(mVideoShootListener != null){
				// Reached only after the long-press message fired.
				if(closeMode){
					mVideoShootListener.onLift();
					//关闭按钮
					closeButton();
				}
			}
			break;
		}
		return true;
	}
	
	/**
	 * 关闭按钮
	 */
	public void closeButton(){
		if(closeMode){
			closeMode = false;
			girth = 0;
			invalidate();
		}
	}
	
	/**
	 * 设置图片资源
	 * @param iconSource 图片资源
	 */
	public void setBitMap(int iconSource){
		this.iconSource = iconSource;
		invalidate();
	}
	
	/**
	 * 设置最大进度值
	 * @param max 最大进度值
	 */
	public void setMax(int max){
		this.max = max;
	}
	
	/**
	 * 设置当前进度	
	 * @param scale	当前进度
	 */
	public void setProgress(float scale){
		// Example: max 100, progress 50 gives 0.5 and a sweep of 185 degrees; since 370 exceeds a
		// full turn, the ring closes shortly before onOver fires.
		scale /= max;
		girth = 370 * scale;
		invalidate();
		if(scale >= 1){
			if(mVideoShootListener != null){
				mVideoShootListener.onOver();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Geometry is fixed on the first measure only and uses width for both axes, so the view is
		// treated as square.
		if(measuredWidth == -1){
			measuredWidth = getMeasuredWidth();
			// The 3 px inset is half the 6 px stroke, keeping the stroked circle inside the view
			// bounds.
			radius1 = measuredWidth / 2 - 3;
			oval = new RectF();// 实例化矩形
			oval.left = 3;// 左
			oval.top = 3;// 上
			oval.right = measuredWidth - 3;// 右
			oval.bottom = measuredWidth - 3;// 下
			
			girlSrcRect = new Rect(0, 0, measuredWidth, measuredWidth);
			girlDesRect = new Rect(0, 0, measuredWidth, measuredWidth);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//画圆
		paintProgress.setColor(Color.WHITE);
		canvas.drawCircle(measuredWidth / 2, measuredWidth / 2, radius1, paintProgress);
		
		//绘制图片
		if(iconSource != -1){
			// The drawable is looked up from resources on every draw and cast, so the resource
			// must be a bitmap drawable.
			Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(iconSource)).getBitmap();
			canvas.drawBitmap(bitmap, girlSrcRect, girlDesRect, null);
		}
		
		//画进度
		paintProgress.setColor(getResources().getColor(R.color.blue_common));
		// Angle 270 is the top of the oval in Android's clockwise angle system.
		canvas.drawArc(oval, 270, girth, false, paintProgress);
	}
	
	public interface videoShootListener{
		/**点击响应 */
		void onClick();
		/**长按响应 */
		void onLongClick();
		/**松手结束 */
		void onLift();
		/**进度达到最大 */
		void onOver();
	}
}
