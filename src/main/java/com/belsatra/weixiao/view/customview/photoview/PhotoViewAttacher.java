/*
 * Attaches zoom and pan gestures to an ImageView by driving its image matrix. A base matrix fits
 * the drawable centered in the view, and a user matrix collects pinch, scroll and double-tap
 * changes. After each change, checkAndDisplayMatrix shifts the user matrix so that the image stays
 * centered or covers the view, then applies base followed by user matrix. The attacher also
 * decides, per scroll, whether the parent may intercept touches.
 */
package com.belsatra.weixiao.view.customview.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上看大图的手势：双指缩放、拖动、双击放大/还原。
 * 图片先按居中完整显示（fit center），缩放、平移叠加在上面；换了图片后调用 update()。
 * 图片放大后横向拖到边缘之前不让外层 ViewPager 翻页。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * These bounds are on the user matrix only, so 1.0 means the fitted size.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	/**
	 * Base: drawable to fit-center. Supp: the user's zoom and pan. Draw: both combined, rebuilt on
	 * every read.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * A scratch array used by getScale, so that no array is allocated per call.
	 */
	private final float[] mMatrixValues = new float[9];

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);
		// The image matrix is used for drawing only in MATRIX scale type.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// Shrinks the factor so that the result lands exactly on a bound. For
						// example, at scale 2.5 a factor of 1.5 would give 3.75, so the factor
						// becomes 3 / 2.5 = 1.2.
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Pinch moves are left to the scale detector, so that the two gestures do not both
				// move the image.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				// 图片已拖到左/右边缘（或没放大）时，让外层 ViewPager 接手翻页
				RectF rect = getDisplayRect();
				ViewParent parent = mImageView.getParent();
				if (parent != null && rect != null) {
					// A 1 px slack allows for float rounding at the edges. distanceX < 0 means the
					// finger moves right, toward the left edge.
					boolean atLeft = rect.left >= -1 && distanceX < 0;
					boolean atRight = rect.right <= mImageView.getWidth() + 1 && distanceX > 0;
					// At an edge and still dragging outward, the parent may intercept, which lets
					// an enclosing pager turn the page. Otherwise the image keeps the drag.
					parent.requestDisallowInterceptTouchEvent(!(atLeft || atRight));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Below 2x it zooms to 2x, and at 2x or above it returns to 1x. The scale uses the
				// tap point as pivot.
				float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		// If the view has no size yet, updateBaseMatrix leaves the base matrix as identity;
		// onLayoutChange fits it later.
		update();
	}

	/** 图片换了（如 Glide 加载完成）后重新计算居中显示 */
	public void update() {
		updateBaseMatrix(mImageView.getDrawable());
		mSuppMatrix.reset();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Scale is the length of the first column, sqrt(scaleX² + skewY²). With no rotation this
		// equals scaleX; for example, values 2 and 0 give 2.
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no drawable there is nothing to move, so the event is left unhandled.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// The touch is claimed at DOWN so that the parent does not take it before a scroll
				// can judge the image edges.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		boolean handled = mScaleDetector.onTouchEvent(event);
		// Both detectors always get the event; |= does not short-circuit.
		handled |= mGestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// The scale bound in onScale should already stop scales below 1. This reset is a
			// fallback that restores the fitted state when the gesture ends.
			if (getScale() < MIN_SCALE) {
				mSuppMatrix.reset();
				checkAndDisplayMatrix();
			}
		}
		return handled;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Only a real change of bounds refits the image, and the user's zoom and pan are kept.
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			updateBaseMatrix(mImageView.getDrawable());
			checkAndDisplayMatrix();
		}
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user matrix after the base one, so zoom and pan work in view
		// coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the drawable's intrinsic bounds into view space with the current draw matrix. The
		// same RectF is reused on every call, so callers must not keep it.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 限制平移：图片比视图小时居中，比视图大时不露出空白 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float height = rect.height(), width = rect.width();
		int viewHeight = mImageView.getHeight(), viewWidth = mImageView.getWidth();
		float deltaX = 0, deltaY = 0;
		// An image shorter than the view is centered. For example, with a view height of 1000, an
		// image height of 600 and top at 50, deltaY is 200 - 50 = 150. A taller image is moved
		// only as far as it takes to close a gap at the top or bottom.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		// The correction goes into the user matrix, so later gestures build on the corrected
		// position.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void updateBaseMatrix(Drawable d) {
		mBaseMatrix.reset();
		if (d == null) {
			return;
		}
		float viewWidth = mImageView.getWidth();
		float viewHeight = mImageView.getHeight();
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		// With an unmeasured view or a drawable of no intrinsic size, the base stays identity.
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// CENTER scales uniformly so that the whole drawable fits and is centered.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}
}
