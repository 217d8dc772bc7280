// Stand-in for the 360 camera SDK's missing event source (com.qihoo.jiasdk.core.callback.dispatch.EventBase):
// keeps the ActionListeners of an object (a player manager, a Dispatcher) and hands each posted action to
// them on the main thread, highest getProperty() first, until one handles it.
package com.qihoo.jiasdk.core.callback.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.jiasdk.core.callback.CoreConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class EventBase {
	/** Listener to the order it was added in; PriorityComparator sorts these entries. */
	private final Map<ActionListener, Integer> listeners = new LinkedHashMap<ActionListener, Integer>();
	private int added;
	private volatile boolean released;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void addActionListener(ActionListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.containsKey(listener)) {
				listeners.put(listener, added++);
			}
		}
	}

	public void removeActionListener(ActionListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public boolean isReleased() {
		return released;
	}

	/** Drops every listener; actions posted afterwards reach nobody. Calling it again does nothing. */
	public void release() {
		released = true;
		synchronized (listeners) {
			listeners.clear();
		}
	}

	/** Queues the action for the listeners on the main thread; returns at once. */
	protected void postEvent(final int action, final Object... args) {
		if (released) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatchAction(action, args);
			}
		});
	}

	/**
	 * Offers the action to the listeners, highest property first; returns the first answer that is not
	 * CoreConstants.NOT_HANDLED, or NOT_HANDLED when nobody took it.
	 */
	@SuppressWarnings("unchecked")
	protected Object dispatchAction(int action, Object... args) {
		List<Map.Entry<ActionListener, Integer>> entries;
		synchronized (listeners) {
			entries = new ArrayList<Map.Entry<ActionListener, Integer>>(listeners.entrySet());
		}
		Collections.sort(entries, new PriorityComparator(this));
		for (Map.Entry<ActionListener, Integer> entry : entries) {
			Object result = entry.getKey().actionPerformed(action, args);
			if (result != CoreConstants.NOT_HANDLED) {
				return result;
			}
		}
		return CoreConstants.NOT_HANDLED;
	}
}
