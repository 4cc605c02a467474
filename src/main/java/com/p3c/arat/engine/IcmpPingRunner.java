/*
 * Runs one ping series for a PingTask through an ICMPEngine and counts requests sent, answered and
 * failed. start creates a new DefaultTaskResult, adds it to the task, and either posts NO_NETWORK
 * or resets the counters and starts the engine on the shared handler. processMessage pairs each
 * request start, held in lastPingEvent, with its success or failure and adds RTT and failure-ratio
 * KPIs. On ICMP_FINISH it compares the counters with the configured ping count to pick the
 * outcome. Outcome events complete the result, notify the listener and return false.
 */
package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs one ping series for a PingTask and records RTT and failure KPIs per request.
 */
class IcmpPingRunner extends MessageService {

	/******************************************************************************************
	 * Private members
	 ******************************************************************************************/

	private ICMPEngine engine = null;

	/**
	 * Incremented on each ICMP_REQUEST_START; reset only when start finds the network available.
	 */
	private int pingsSent;

	private int pingsFailed;

	private int pingsReceived;

	/**
	 * Send snapshot of the latest request. Success and failure times are built from it, so each
	 * result event requires a prior ICMP_REQUEST_START.
	 */
	private TriggerSnapshot lastPingEvent = null;

	private PingTask task = null;

	private DefaultTaskResult session = null;

	@Override
	boolean processMessage(Message msg) {
		Log.d("P3C", "[PINGSRV]handleMessage() "
				+ EMsgType.nameOf(msg.arg1)+" "+EMsgReason.nameAt(msg.arg2));

		Bundle bundle = msg.getData();

		if (msg.arg1 == EMsgType.DNS_START.ordinal()) {
		} else if (msg.arg1 == EMsgType.DNS_FAIL.ordinal()) {

			// A DNS failure ends the series as Invalid rather than Failed.
			session.complete(TaskResult.TaskResultValue.Invalid, "nodename nor servername provided, or not known");
			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.DNS_SUCCESS.ordinal()) {

		} else if (msg.arg1 == EMsgType.ICMP_START.ordinal()) {

		} else if (msg.arg1 == EMsgType.ICMP_REQUEST_START.ordinal()) {
			pingsSent++;

			publishProgress("Ping "+pingsSent+" of "+task.getPingCount());

			lastPingEvent = createTriggerFromBundle(TriggerType.PING_SENT, TriggerLayer.APPLICATION, bundle);
		} else if (msg.arg1 == EMsgType.ICMP_REQUEST_SUCCESS.ordinal()) {
			// The received time is derived rather than measured: sent at 1000 with RTT 25 gives
			// 1025, so the RTT KPI spans exactly the reported RTT.
			TriggerSnapshot ts = new TriggerSnapshot(TriggerType.PING_RECEIVED, TriggerLayer.APPLICATION, (lastPingEvent.getTimestamp()+bundle.getInt("RTT")));
			DurationKpi d1 = new DurationKpi(KpiType.ICMP_RTT, lastPingEvent, ts);
			BooleanKpi b1 = new BooleanKpi(KpiType.ICMP_FAILURE_RATIO, d1, true, "");

			session.addKpi(b1);
			session.addKpi(d1);

			pingsReceived++;

			publishProgress("Ping "+pingsSent+" successful");
		} else if (msg.arg1 == EMsgType.ICMP_REQUEST_FAIL.ordinal()) {
			TriggerSnapshot ts = new TriggerSnapshot(TriggerType.PING_FAILED, TriggerLayer.APPLICATION, (lastPingEvent.getTimestamp()+bundle.getInt("RTT")));
			// The failure entry spans from the send time to the send time plus the bundle's "RTT"
			// value.
			BooleanKpi b1 = new BooleanKpi(KpiType.ICMP_FAILURE_RATIO, lastPingEvent, ts, false, bundle.getString("REASON"));

			session.addKpi(b1);

			pingsFailed++;

			publishProgress("Ping "+pingsSent+" failed");
		} else if (msg.arg1 == EMsgType.ICMP_PAUSE_START.ordinal()) {

		} else if (msg.arg1 == EMsgType.ICMP_PAUSE_STOP.ordinal()) {

		} else if (msg.arg1 == EMsgType.ICMP_FINISH.ordinal()) {
			// Missing replies take precedence over failures. With 5 pings, 3 received and 1 failed
			// gives "1 of 5 missing"; 3 received and 2 failed gives "2 of 5 failed".
			if (pingsFailed+pingsReceived != task.getPingCount()) {
				session.complete(TaskResult.TaskResultValue.Failed, (task.getPingCount()-pingsFailed-pingsReceived)+" of "+task.getPingCount()+" missing");
			} else if (pingsFailed > 0) {
				session.complete(TaskResult.TaskResultValue.Failed, pingsFailed+" of "+task.getPingCount()+" failed");
			} else {
				session.complete(TaskResult.TaskResultValue.Successful, null);
			}

			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.ABORTED.ordinal()) {
			session.complete(TaskResult.TaskResultValue.Aborted, "aborted");

			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.NO_NETWORK.ordinal()) {
			session.complete(TaskResult.TaskResultValue.Failed, "Network unavailability - network unavailable");

			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;			
		} else if (msg.arg1 == EMsgType.STATE_MACHINE_ERROR.ordinal() || msg.arg1 == EMsgType.SYSTEM_ERROR.ordinal()) {
			session.complete(TaskResult.TaskResultValue.Invalid, bundle.getString("REASON"));

			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		}

		return true;
	}

	private void publishProgress(String message) {
		ProgressUpdate p = new ProgressUpdate();
		// Each ping counts once when sent and once when answered or failed, so a full series
		// reaches 1.0; with 4 pings, 3 sent and 2 received gives 5/8 = 0.625.
		p.setProgress((pingsSent+pingsFailed+pingsReceived)/(2.0f*task.getPingCount()));
		p.setMessage(message);
		task.getListener().onProgress(task, p);
	}

	/******************************************************************************************
	 * Constructors
	 ******************************************************************************************/

	IcmpPingRunner(Handler handlerToUse, PingTask args) {
		// Stores the task and the inherited handler; start must run before any event is processed.
		task = args;

		handler = handlerToUse;
	}

	/******************************************************************************************
	 * Methods
	 ******************************************************************************************/

	@Override
	int start() {
		// The previous engine reference is dropped without calling abort, unlike HttpTaskRunner.
		if (engine != null) {
			engine = null;
		}

		task.getListener().onTaskStart(task, task.getAttempt(), task.getLimit());

		session = new DefaultTaskResult();
		task.addResult(session);
		session.recordStart();

		if (!session.checkNetworkNonAvailability()) {
			sendEvent(EMsgType.NO_NETWORK, EMsgReason.UNKNOWN, null);	
		} else {
			// Counters are reset only on this path, so a NO_NETWORK attempt leaves earlier values
			// in place.
			pingsFailed = pingsReceived = pingsSent = 0;

			engine = new ICMPEngine(handler);

			// The timeout is divided by 1000 with integer truncation, so 2500 becomes 2; DNS
			// timeout and pause are narrowed to int.
			engine.performIcmp(task.getHost(), true, ((int)task.getDnsTimeout()), task.getSendBufferSize(), task.getTtl(), task.getPingCount(), false, ((int)(task.getTimeout()/1000L)), false, ((int)task.getPause()));
		}

		return 0;
	}

	@Override
	int abort() {
		// Aborts the engine created by start, if any. Unlike HttpTaskRunner, no ABORTED
		// event is posted here.
		if (engine != null) {
			engine.abort();
		}

		return 0;
	}
}
