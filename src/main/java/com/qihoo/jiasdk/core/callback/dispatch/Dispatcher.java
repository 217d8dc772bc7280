/*
 * Runs named events on a subclass's dispatch method through ActionCall tasks, which carry the
 * event name and arguments. A task does nothing once its dispatcher is released. A
 * ManagedRuntimeException thrown by dispatch is posted again as a new event that carries the
 * exception, the name and the arguments.
 */
package com.qihoo.jiasdk.core.callback.dispatch;

import com.qihoo.jiasdk.core.executor.ArgsTask;
import com.qihoo.jiasdk.core.executor.EventRegistry;
import com.qihoo.jiasdk.core.util.ManagedRuntimeException;

public abstract class Dispatcher extends EventBase
{
	protected abstract void dispatch(String name, Object... args);

	protected EventRegistry engine = EventRegistry.getInstance();

	public Dispatcher()
	{
	}

	public final class ActionCall extends ArgsTask
	{

		@Override
		public final void execute(Object args[])
		{
			if(Dispatcher.this.isReleased())
				return;
			try
			{
				dispatch(eventName, args);
				return;
			}
			catch(ManagedRuntimeException exception)
			{
				Dispatcher.this.postEvent(65994753, new Object[] {
					exception, eventName, args
				});
				return;
			}
		}

		private final String eventName;

		public ActionCall(String name, Object... args)
		{
			super(args);
			eventName = name;
		}
	}

}
