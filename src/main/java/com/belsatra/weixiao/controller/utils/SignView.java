/*
 * Collects finger strokes and paints them onto an offscreen bitmap with a fixed logical size of
 * 1280x800, which is drawn scaled to fit the view. Touch coordinates are divided by the
 * view-to-bitmap scale. Each move point adds a quadratic curve segment between the midpoints of
 * consecutive points, both onto the bitmap and onto the current Path. When the finger lifts, the
 * Path is pushed onto pathList, which works as an undo stack paired with pathRedoList. Undo and
 * redo rebuild the bitmap from the optional background copy plus every remaining path.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义签名view
 */
public class SignView extends View{

	/** * 画笔 */
	private Paint paint = new Paint();
	/**
	 * Bounds for strokeWidth, in bitmap units.
	 */
	private static final float mMaxWidth = 22f;
	private static final float mMinWidth = 8f;
	public Path mPath;
	private LinkedList<TimedPoint> timedPointList;
	/**
	 * Together with mVelocityFilterWeight, blends each measured velocity toward this fixed
	 * baseline.
	 */
	private static final float initVelocity = 0.5f;
	private static final float mVelocityFilterWeight = 0.4f;
	boolean isEdited;

	Matrix mMatrix;
	//设置一些默认值，使得白板有个默认的大小
	private int mBMWidth = 1280, mBMHeight = 800;
	/**
	 * Factors that map bitmap coordinates to view pixels; they stay 1 until onSizeChanged runs.
	 */
	float mWScale = 1f, mHScale = 1f;

	//保存Path路径的集合,用List集合来模拟栈
	public List<Path> pathList = new ArrayList<Path>();
	//保存回退路径的集合
	public List<Path> pathRedoList = new ArrayList<Path>();

	/**
	 * Replaced only through getNewBM or getOldBM, which recycle the previous bitmap first.
	 */
	private Bitmap drawBitmap = null;
	/**
	 * Mutable copy of the background; undo and redo rebuild from it until clear or clearOldBM
	 * drops it.
	 */
	private Bitmap oldBitmap = null;

	public Bitmap getDrawBitmap() {
		return drawBitmap;
	}
	
	/**
	 * Once the background is released, later undo or redo rebuilds start from a blank bitmap.
	 */
	public Bitmap getDrawBitmapAndClear(){
		clearOldBM();
		return drawBitmap;
	}

	/**
	 * Is signView have been edited.
	 * @return edited or not
	 */
	public boolean isEdited() {
		return isEdited;
	}

	public SignView(Context context) {
		super(context);
		init();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		//设置画笔颜色为红色
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(android.R.color.holo_red_light));  
		paint.setStyle(Paint.Style.STROKE);//设置paint的style为"空心框"。
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(8);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Example: a 640x400 view gives scales of 0.5, so a touch at (320,200) maps to bitmap
		// point (640,400).
		mWScale = (float)w / mBMWidth;
		mHScale = (float)h / mBMHeight;
		mMatrix = new Matrix();
		mMatrix.postScale(mWScale, mHScale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is shown until the first segment is drawn or a background is set.
		if(drawBitmap != null)
			canvas.drawBitmap(drawBitmap, mMatrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		// Any touch, even a bare tap, marks the view as edited.
		isEdited = true;

		float pointX = event.getX()/mWScale;
		float pointY = event.getY()/mHScale;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//当触点按下的时候让该Path的起点为当前触点
			mPath = new Path();
			mPath.moveTo(pointX, pointY);
			// 记住起始点
			timedPointList = new LinkedList<TimedPoint>();
			// The first point is only recorded; drawing starts with the second point.
			addPoint(pointX, pointY);

			//如果我们没有定义处理ACTION_DOWN，返回false.其他事件Up/move等等将不被调用
			return true;
		case MotionEvent.ACTION_MOVE:
			addPoint(pointX, pointY);
			break;
		case MotionEvent.ACTION_UP:
			//路径绘制完毕，将Path添加到集合中
			pathList.add(mPath);
			// A new stroke discards the redo history.
			pathRedoList.clear();
			break;
		}
		// Repaints only the area last set by drawBezier.
		invalidateRect();
		flag = super.onTouchEvent(event);
		return flag;
	}

	private void invalidateRect(){
		invalidate((int)mRefreshRect.left, (int)mRefreshRect.top, (int)mRefreshRect.right, (int)mRefreshRect.bottom);
	}

	private final RectF mRefreshRect = new RectF();	

	private void setRefreshRect(float x1, float y1, float x2, float y2, float width){
		// The segment's box is padded by width on each side, then scaled back to view pixels.
		mRefreshRect.left = (Math.min(x1, x2)-width)*mWScale;
		mRefreshRect.right = (Math.max(x1, x2)+width)*mWScale;
		mRefreshRect.top = (Math.min(y1, y2)-width)*mHScale;
		mRefreshRect.bottom = (Math.max(y1, y2)+width)*mHScale;
	}

	private TimedPoint getHalfPoint(TimedPoint prev, TimedPoint next) {
		return new TimedPoint(prev.x + (next.x - prev.x) / 2, prev.y + (next.y - prev.y) / 2);
	}

	private float strokeWidth(float vel) {
		// Example: velocity 0 gives 22, velocity 1 gives 11, and velocity 2 gives 7.33, which is
		// clamped up to 8.
		return Math.max(mMaxWidth / (vel + 1), mMinWidth);
	}

	private void addPoint(float x, float y) {
		TimedPoint newPoint = new TimedPoint(x, y);

		TimedPoint lastPoint;
		TimedPoint endPoint;
		TimedPoint cPoint;
		TimedPoint startPoint;

		int count = timedPointList.size();

		if (count == 0) {
			timedPointList.add(newPoint);
			return ;
		}

		// With one earlier point, the curve runs from that point to the midpoint and uses the same
		// point as control, so the first piece is straight.
		if (count == 1) {
			// Previously drawn one point
			lastPoint = timedPointList.getLast();

			startPoint = lastPoint;

			endPoint = getHalfPoint(startPoint, newPoint);

			cPoint = startPoint;

			timedPointList.add(newPoint);
		}

		else {
			lastPoint = timedPointList.getLast();

			// New start point of curve
			startPoint = getHalfPoint(timedPointList.get(count - 2), lastPoint);

			endPoint = getHalfPoint(timedPointList.getLast(), newPoint);

			cPoint = timedPointList.getLast();

			timedPointList.add(newPoint);
		}

		// Calculate width based on speed
		if (lastPoint != null) {
			float velocity = newPoint.velocityFrom(lastPoint);

			if (velocity > 0) {
				// Example: a raw velocity of 2 becomes 0.4*2 + 0.6*0.5 = 1.1, which gives a width
				// of 22/2.1 ≈ 10.5.
				velocity = mVelocityFilterWeight * velocity + (1 - mVelocityFilterWeight) * initVelocity;  
				drawBezier(startPoint, cPoint, endPoint, strokeWidth(velocity));
			}
		}
	}	

	private void drawBezier(TimedPoint sP, TimedPoint cP, TimedPoint eP, float width) {
		// Created on demand, so drawing works without setDrawBGBitmap.
		if(drawBitmap == null)
			drawBitmap = getNewBM();
		Canvas cv = new Canvas(drawBitmap);

		Path path = new Path();
		path.moveTo(sP.x, sP.y);
		path.quadTo(cP.x, cP.y, eP.x, eP.y);
		// The same segment goes into mPath so that undo and redo can replay it.
		mPath.quadTo(cP.x, cP.y, eP.x, eP.y);
		// Drawn with the paint's fixed width of 8; the computed width only pads the refresh area.
		cv.drawPath(path, paint);

		setRefreshRect(sP.x, sP.y, eP.x, eP.y, width);
	}

	public void clear() {
		clear(true);
	}

	public void clear(boolean edited){
		// clear(false) resets the view without marking it as edited.
		isEdited = edited;
		pathRedoList.clear();
		pathList.clear();
		oldBitmap = null;
		if(drawBitmap != null){
			drawBitmap.recycle();
			drawBitmap = getNewBM();
			invalidate();
		}
	}

	/**
	 * 回退到上一步
	 */
	public void undo() {
		if (pathList.size() >0) {
			// The newest path moves to the redo list (last in, first out).
			pathRedoList.add(pathList.get(pathList.size() - 1));
			pathList.remove(pathList.size() - 1);
			invalidateRecord();
		}
	}

	/**
	 * 删除所有路径
	 */
	public void removeAllDraw() {
		if (pathList.size() > 0) {
			// The redo list is kept, so redo can restore the cleared paths one at a time.
			pathList.clear();
			invalidateRecord();
		}
	}
	
	private void invalidateRecord(){
		// The base is the background copy if one exists, otherwise a blank bitmap; all paths are
		// then replayed in order.
		if(oldBitmap != null){
			drawBitmap = getOldBM();
		}else{
			drawBitmap = getNewBM();
		}
		
		//将所有路径重新绘制出来
		Canvas cv = new Canvas(drawBitmap);
		for (Path p : pathList) {
			cv.drawPath(p, paint);
		}
		invalidate();
	}

	/**
	 * 重做
	 */
	public void redo() {
		if (pathRedoList.size() > 0) {
			pathList.add(pathRedoList.get(pathRedoList.size() - 1));
			pathRedoList.remove(pathRedoList.size() - 1);
			invalidateRecord();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setDrawBGBitmap(Bitmap oldBM) {
		if (oldBM != null) {
			// The copy is mutable, so strokes never draw into the caller's bitmap.
			oldBitmap = oldBM.copy(Bitmap.Config.ARGB_4444 , true);
			drawBitmap = getOldBM();
		}else{
			drawBitmap = getNewBM();
		}
		invalidate();
	}

	//------------------bitmap operation---------------

	Bitmap getOldBM(){
		// Recycles the current drawBitmap first, so the caller must assign the result back.
		recycleDrawBM();

		if(oldBitmap != null){
			return BitmapUtil.createBitmapSize(oldBitmap, mBMWidth, mBMHeight, false);
		}
		return getNewBM();
	}

	Bitmap getNewBM(){
		recycleDrawBM();
		// Always the fixed logical size, whatever the view's size.
		return Bitmap.createBitmap(mBMWidth, mBMHeight, Bitmap.Config.ARGB_4444 );
	}

	void recycleDrawBM(){
		if(drawBitmap != null && !drawBitmap.isRecycled()){
			drawBitmap.recycle();
			// Nulling the field stops the recycled bitmap from being reused or recycled again.
			drawBitmap = null;
		}
	}

	void clearOldBM(){
		if(oldBitmap != null){
			oldBitmap.recycle();
			oldBitmap = null;
		}
	}

	public void setEdited(boolean edited) {
		isEdited = edited;
	}

}
