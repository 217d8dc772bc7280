// Stand-in for the 360 camera SDK's missing event engine (com.qihoo.jiasdk.core.executor.EventRegistry):
// the one process-wide instance every Dispatcher keeps as its engine.
package com.qihoo.jiasdk.core.executor;

public final class EventRegistry {
	private static final EventRegistry instance = new EventRegistry();

	private EventRegistry() {
	}

	public static EventRegistry getInstance() {
		return instance;
	}
}
