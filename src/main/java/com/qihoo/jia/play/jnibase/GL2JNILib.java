/*
 * Static native bindings for a GL view addressed by the handle that init returns and uninit takes
 * back. The static block loads both native libraries when the class initializes, before any of
 * these methods can run.
 */
package com.qihoo.jia.play.jnibase;

public class GL2JNILib {

	static {
		System.loadLibrary("upixels_pano150_core");
        System.loadLibrary("jplayer");
    }

    /**
     * Returns the handle that every other method here takes as its first argument.
     */
    public static native long init(int width, int height);
    public static native void uninit(long handle);



    public static native void rotate(long handle, float deltaX, float deltaY, float fSpan, float fInterval);

    public static native void translate(final long handle, float deltaX, float deltaY);
    
    public static native void zoominit(final long handle);
    public static native void zoom(final long handle,float translatex,float translatey);

    public static native void step(long handle);

    public static native void setViewport(long handle, int left, int bottom, int width, int height);

    // 设置滤镜类型，取值见 ImageFilter
    public static native void setImageFilter(long handle, int filterType);
    
    //调节滤镜效果
  	public static native void adjustFilterEffect(long handle, int adjust);
    
}
