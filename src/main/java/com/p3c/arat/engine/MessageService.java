/*
 * Base for engine services that report progress to a Handler. sendEvent stamps the current time
 * into both the message object and the Bundle key TS, with type and reason ordinals in arg1 and
 * arg2, and createTriggerFromBundle rebuilds a TriggerSnapshot from that TS value.
 */
package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

abstract class MessageService {

	/**
	 * Must be set before sendEvent, which passes it to Message.obtain and sendMessage.
	 */
	protected Handler handler = null;
	
	protected TriggerSnapshot createTriggerFromBundle(TriggerType triggerType, TriggerLayer triggerLayer, Bundle info) {
		return createTrigger(triggerType, triggerLayer, info.getLong("TS"));
	}

	protected TriggerSnapshot createTrigger(TriggerType triggerType, TriggerLayer triggerLayer, long ts) {
		return new TriggerSnapshot(triggerType,
				triggerLayer,
				ts);
	}

	protected void sendEvent(EMsgType eventType, EMsgReason eventReason, Bundle eventData) {
		long time = System.currentTimeMillis();
		Message msg = Message.obtain(handler, EMsgWhat.FTP.ordinal(), Long.valueOf(time));
		msg.arg1 = eventType.ordinal();
		msg.arg2 = eventReason.ordinal();
		Bundle data = eventData == null ? new Bundle() : eventData;
		data.putLong("TS", Long.valueOf(time));
		msg.setData(data);
		handler.sendMessage(msg);
	}

	abstract int abort();

	abstract int start();

	abstract boolean processMessage(Message message);

}
