// Stand-in for the missing app lifecycle watcher of the 360 statistics SDK
// (com.qihoo.sdk.report.common.LifecycleMonitor): counts the app's started activities and tells a listener
// when one comes forward, when one leaves, and when none is left (the app went to the background).
package com.qihoo.sdk.report.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class LifecycleMonitor {

	public interface LifecycleListener {
		/** An activity started; count is the number now started. activityTransition: a configuration change. */
		void onEnter(boolean activityTransition, int count);

		void onLeave(boolean activityTransition, int count);

		/** The last started activity stopped. */
		void onBackground(boolean activityTransition, int count);
	}

	private LifecycleMonitor() {
	}

	/** Needs the application (or its context); other contexts cannot watch activities and are ignored. */
	public static void register(Context context, final LifecycleListener listener) {
		Context app = context.getApplicationContext();
		if (!(app instanceof Application)) {
			StatLogger.log("Lifecycle", "no application to watch");
			return;
		}
		((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			private int started;

			@Override
			public void onActivityStarted(Activity activity) {
				started++;
				listener.onEnter(activity.isChangingConfigurations(), started);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				started = Math.max(0, started - 1);
				boolean transition = activity.isChangingConfigurations();
				listener.onLeave(transition, started);
				if (started == 0) {
					listener.onBackground(transition, started);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
