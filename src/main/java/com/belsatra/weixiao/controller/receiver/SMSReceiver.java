/*
 * Forwards incoming SMS text to one listener, which is set through setMessageReceiver; until then,
 * broadcasts are ignored. Each broadcast is handled on its own. Every part in the intent is
 * appended in order, and the first sender found is reported with the joined text.
 */
package com.belsatra.weixiao.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 收到短信（android.provider.Telephony.SMS_RECEIVED）时，把发件人和完整内容交给 MessageReceiver，
 * 由注册它的页面从中取出验证码。一条长短信的几段按发件人拼起来。
 */
public class SMSReceiver extends BroadcastReceiver {

	public interface MessageReceiver {
		void onReceive(String sender, String content);
	}

	private MessageReceiver messageReceiver;

	public void setMessageReceiver(MessageReceiver messageReceiver) {
		this.messageReceiver = messageReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (messageReceiver == null || intent == null) {
			return;
		}
		// Splits the broadcast's PDUs into SmsMessage objects.
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0) {
			return;
		}
		String sender = null;
		StringBuilder content = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message == null) {
				continue;
			}
			// Only the first non-null part sets the sender. Later parts are appended whatever
			// their sender.
			if (sender == null) {
				sender = message.getDisplayOriginatingAddress();
			}
			if (message.getDisplayMessageBody() != null) {
				content.append(message.getDisplayMessageBody());
			}
		}
		// A broadcast with no text in any part produces no callback.
		if (content.length() > 0) {
			messageReceiver.onReceive(sender, content.toString());
		}
	}
}
