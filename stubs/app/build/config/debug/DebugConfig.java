// Stand-in for the build-time debug switch (app.build.config.debug.DebugConfig) that the 360 camera
// SDK's build generated; com.qihoo.jiasdk.json.Logger reads DEBUG to decide whether to write to logcat.
package app.build.config.debug;

public final class DebugConfig {
	/** true in a debug build of the SDK; this app ships the SDK's release form. */
	public static final boolean DEBUG = false;

	private DebugConfig() {
	}
}
