/*
 * Handles two timeline messages on the handler's thread. Message 0 reports the current time to the
 * choose listener and queues message 1 thirty seconds later, and message 1 makes the view resume
 * following.
 */
package com.qihoo.jiasdk;

import android.os.Handler;
import android.os.Message;

import com.qihoo.jiasdk.json.Logger;

final class TimeLineHandler extends Handler
{
	final TimeLineView view;

	TimeLineHandler(TimeLineView timeLineView)
	{
		this.view = timeLineView;
	}
	
	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			return;
		case 0:
			// Nothing is reported and no resume message is queued when no listener is set or the
			// time span is zero.
			if ((this.view.chooseListener == null) || (this.view.timeSpan == 0L))
				break;
			this.view.chooseListener.onChooseComplete(this.view.currentTime);
			this.view.handler.sendEmptyMessageDelayed(1, 30000L);
			Logger.debug("mCurrentTime:" + this.view.formatTime(this.view.currentTime));
			break;
		case 1:
			this.view.resumeFollowing();
			break;
		}
	}
}
