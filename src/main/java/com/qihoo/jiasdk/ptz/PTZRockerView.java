/*
 * Draws an on-screen joystick from four asset images and turns touches into pan-tilt direction
 * codes. A touch moves the thumb, kept within a circle around the view centre, and starts a
 * Handler loop that every 500 ms turns the thumb offset into an angle and distance for
 * rockerListener. The default rockerListener sorts the angle into RIGHT, TOP, LEFT or DOWN and
 * passes it to directionListener. Releasing the touch recentres the thumb, stops the loop and
 * sends angle -1, which maps to O. onSizeChanged sets center, thumbPosition, radius and deadZone,
 * and drawing, touch handling and the loop all read them.
 */
package com.qihoo.jiasdk.ptz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

public class PTZRockerView extends View {

    private Bitmap backgroundBitmap;
    private Bitmap normalThumb;
    private Bitmap disabledBitmap;
    private Bitmap currentThumb;
    private Bitmap shadowBitmap;
    private Rect bounds;
    /**
     * Fixed at construction from whether the view's tag equals "land"; changing the tag later has
     * no effect on it.
     */
    private boolean landscape;
    /**
     * 滚轮中心
     */
    Point center;
    /**
     * 操作中心点
     */
    Point thumbPosition;
    private int thumbRadius;
    private int radius;
    /**
     * 按下时每隔500毫秒触发携带摇杆中心数据
     *
     * @see RockerListener#callback(int, float)
     * @see #setRockerListener(RockerListener)
     */
    private final Handler handler;
    private Listener listener;
    private Paint paint = new Paint();
    /**
     * 摇杆回弹
     *
     * @see RockerListener#callback(int, float)
     * @see #setRockerListener(RockerListener)
     */
    RockerListener rockerListener;
    /**
     * 摇杆响应区
     */
    int deadZone;
    DirectionListener directionListener;

    public PTZRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        landscape = TextUtils.equals("land", (String) getTag());
        try {
            // If an asset fails to open, the IOException skips the remaining loads and leaves
            // those bitmaps null; onDraw skips any null bitmap.
            currentThumb = BitmapFactory.decodeStream(getContext().getAssets().open("ptz_rocker.png"));
            shadowBitmap = BitmapFactory.decodeStream(getContext().getAssets().open("ptz_rocker_shadow.png"));
            disabledBitmap = BitmapFactory.decodeStream(getContext().getAssets().open("ptz_rocker_dis.png"));
            backgroundBitmap = BitmapFactory.decodeStream(getContext().getAssets().open("ptz_rocker_bg_pre.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The enabled image is kept here so setEnabled(true) can restore it after the disabled
        // image was swapped in.
        normalThumb = currentThumb;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (rockerListener != null) {
                    int distance = GeometryUtil.distance(center.x, center.y, thumbPosition.x, thumbPosition.y);

                    // Below deadZone no callback is made, but the loop still reschedules itself,
                    // so polling goes on for the whole press.
                    if (distance >= deadZone) {
                        int angle = toAngle(GeometryUtil.getRadian(center, new Point(thumbPosition.x, thumbPosition.y)));

                        rockerListener.callback(angle, (float) distance);
                    }
                }
                // Only removeCallbacksAndMessages, on touch down, up or cancel, stops this loop.
                sendEmptyMessageDelayed(0, 500);
            }
        };
        setRockerListener(new RockerListener() {
            @Override
            public void callback(int angle, float distance) {
                Log.d("EVENT_CLOCK", "angle=" + angle + " - distance" + distance);
                int direct = -1;
                if (angle == -1) {
                    direct = DriveCameraDirection.O;
                } else if (angle >= 0 && angle < 45 || angle <= 360 && angle > 315) {
                    direct = DriveCameraDirection.RIGHT;
                } else if (angle >= 45 && angle < 135) {
                    direct = DriveCameraDirection.TOP;
                } else if (angle >= 135 && angle < 225) {
                    direct = DriveCameraDirection.LEFT;
                } else if (angle >= 225 && angle < 315) {
                    direct = DriveCameraDirection.DOWN;
                }
                if (direct != -1) {
                    if (directionListener != null) {
                        directionListener.onDirection(direct);
                    }
                }

            }
        });
    }

    // converts a radian value to an angle in degrees between 0 and 360
    static int toAngle(float result) {
        // Example traces: -PI/2 gives -90, which is flipped to 90; PI/2 gives 90, then 180 - 90 +
        // 180 = 270; 0 gives 360, which the callers' range checks treat as RIGHT.
        int angle = (int) Math.round(result / Math.PI * 180);
        if (angle < 0) {
            angle = -angle;
        } else {
            angle = 180 - angle;
            angle = 180 + angle;
        }
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /**
         * scale the bitmap to size of view
         */
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, bounds, paint);
        }
        // The direction shadow is drawn only once the thumb is past deadZone.
        if (shadowBitmap != null && GeometryUtil.distance(center.x, center.y, thumbPosition.x, thumbPosition.y) > deadZone) {

            int angle = toAngle(GeometryUtil.getRadian(center, new Point(thumbPosition.x, thumbPosition.y)));
            // The angle snaps to the nearest axis, so the shadow image turns only in whole quarter
            // turns.
            if (angle >= 0 && angle < 45 || angle <= 360 && angle > 315) {
                angle = 0;
            } else if (angle >= 45 && angle < 135) {
                angle = 90;
            } else if (angle >= 135 && angle < 225) {
                angle = 180;
            } else if (angle >= 225 && angle < 315) {
                angle = -90;
            }
            canvas.save();
            // canvas.rotate turns clockwise for positive degrees, so the snapped angle is negated;
            // save and restore limit the rotation to the shadow.
            canvas.rotate(-angle, getWidth() / 2, getHeight() / 2);
            canvas.drawBitmap(shadowBitmap, null, bounds, paint);
            canvas.restore();
        }
        if (currentThumb != null) {
            if (landscape && !isPressed()) {
                // The shared paint is dimmed only for this draw and set back to 255 afterwards;
                // otherwise the background and shadow would also be translucent on the next frame.
                paint.setAlpha(150);
            }
            Rect dst = new Rect(thumbPosition.x - thumbRadius, thumbPosition.y - thumbRadius, thumbPosition.x + thumbRadius, thumbPosition.y + thumbRadius);

            canvas.drawBitmap(currentThumb, null, dst, paint);
            paint.setAlpha(255);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example for a 400 × 300 view: center (200, 150), radius 150, thumbRadius (int)(150 ×
        // 0.53) = 79, deadZone 150 / 4 = 37.
        center = new Point(w / 2, h / 2);
        thumbPosition = new Point(center);
        radius = Math.min(w, h) / 2;
        thumbRadius = (int) (radius * 0.53);
        deadZone = radius / 4;
        bounds = new Rect(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled leaves the touch unconsumed; otherwise every event
            // returns true, even when an exception is caught.
            return false;
        }
        try {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.onTouchDown();
                    }
                    setPressed(true);
                    // With radius 150 and thumbRadius 79, the travel limit below is 150 - 79 +
                    // 79/4 = 90, using integer division, so the thumb centre can move at most 90
                    // px from the middle.
                    float distance = GeometryUtil.distance(center.x, center.y, event.getX(), (int) event.getY());

                    // 小球可以活动的半径
                    float offsetR = radius - thumbRadius + thumbRadius / 4;

                    // Outside the limit the point is pulled back along the line from the centre;
                    // with a limit of 90, a touch 180 px away scales by 0.5 and lands 90 px out in
                    // the same direction.
                    if (distance < offsetR) {
                        // 在可活动范围内
                        thumbPosition.set((int) event.getX(), (int) event.getY());
                    } else {
                        // 在范围外
                        float scale = offsetR / distance;
                        int x = (int) (center.x + (event.getX() - center.x) * scale);
                        int y = (int) (center.y + (event.getY() - center.y) * scale);
                        thumbPosition.set(x, y);
                    }
                    invalidate();
                    // Clearing pending messages before posting with zero delay restarts the loop
                    // with one immediate report, so repeated downs never leave two loops running.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 0);
                    break;
                // This uses the same clamping as ACTION_DOWN, and the loop that is already running
                // picks up the new thumb position on its next tick.
                case MotionEvent.ACTION_MOVE:
                    // 求出触摸点到滑杆中心的距离
                    distance = GeometryUtil.distance(center.x, center.y, event.getX(), (int) event.getY());

                    // 小球可以活动的半径
                    offsetR = radius - thumbRadius + thumbRadius / 4;

                    if (distance < offsetR) {
                        // 在可活动范围内
                        thumbPosition.set((int) event.getX(), (int) event.getY());
                    } else {
                        // 在范围外
                        float scale = offsetR / distance;
                        int x = (int) (center.x + (event.getX() - center.x) * scale);
                        int y = (int) (center.y + (event.getY() - center.y) * scale);
                        thumbPosition.set(x, y);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    setPressed(false);

                    // 重置滑杆手柄的位置
                    thumbPosition.set(center.x, center.y);
                    setPressed(false);
                    invalidate();
                    handler.removeCallbacksAndMessages(null);
                    if (rockerListener != null) {
                        // Angle -1 makes the default listener emit O; the loop is removed first,
                        // so no older direction can follow this one.
                        rockerListener.callback(-1, 0);
                    }
                    if (listener != null) {
                        listener.onTouchUp();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    public interface DirectionListener {
        void onDirection(int direction);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // onTouchEvent already refuses touches while disabled; this swaps in the matching thumb
        // image and redraws.
        currentThumb = enabled ? normalThumb : disabledBitmap;
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRockerListener(RockerListener rockerListener) {
        // Replacing the listener removes the default angle-to-direction mapping set in the
        // constructor, so directionListener no longer receives codes.
        this.rockerListener = rockerListener;
    }

    public interface Listener {
        void onTouchDown();

        void onTouchUp();

    }

    public interface RockerListener {
        /**
         * 摇杆回调触发
         *
         * @param angle    角度
         * @param distance 距离中心点
         */
        void callback(int angle, float distance);
    }
}
