/*
 * Runs one HTTP download or upload attempt for an HttpTask and turns the engine's timed events
 * into KPIs on a TaskSamples result. start creates a fresh TaskSamples, adds it to the task, then
 * either posts NO_NETWORK or sets up an HTTPEngine on the shared handler; startup exceptions are
 * also posted back as error events. processMessage handles each event as it arrives. It records
 * access, transfer and session trigger snapshots and adds KPIs. On outcome events it completes the
 * session, notifies the listener and returns false. abort stops the engine and may post ABORTED
 * through the same path.
 */
package com.p3c.arat.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

class HttpTaskRunner extends MessageService {

	/******************************************************************************************
	 * Private members
	 ******************************************************************************************/

	private HTTPEngine httpEngine = null;

	/**
	 * Supplied at construction. Its listener gets the start, progress and update callbacks, and
	 * its mode decides which transfer events are acted on.
	 */
	private HttpTask task = null;

	/**
	 * Result for the current attempt, replaced on every start call. processMessage uses it without
	 * a null check, so events must not arrive before start has run.
	 */
	private TaskSamples session = null;

	/**
	 * Dispatches on msg.arg1 as an EMsgType ordinal, with arg2 as an EMsgReason ordinal and event
	 * times under "TS" in the bundle. Events needing no action, including all DNS events, fall
	 * through to return true.
	 */
	@Override
	boolean processMessage(Message msg) {
		Log.d("P3C", "[HTTPSRV]handleMessage() "
				+ EMsgType.nameOf(msg.arg1)+" "+EMsgReason.nameAt(msg.arg2));

		Bundle bundle = msg.getData();

		// DNS events are accepted but record nothing here.
		if (msg.arg1 == EMsgType.DNS_START.ordinal() || msg.arg1 == EMsgType.DNS_FAIL.ordinal() || msg.arg1 == EMsgType.DNS_SUCCESS.ordinal()) {
		} else if (msg.arg1 == EMsgType.HTTP_SA_START.ordinal()) {
			// sessionStart
			TriggerSnapshot tb = new TriggerSnapshot(TriggerType.SERVICE_ACCESS_START, TriggerLayer.APPLICATION, bundle.getLong("TS"));
			// accessStart is overwritten on every access start, but sessionStart is kept from the first
			// one. Session KPIs therefore span from the earliest access start.
			session.setAccessStart(tb);
			if (session.getSessionStart() == null) {
				session.setSessionStart(tb);
			}
		} else if (msg.arg1 == EMsgType.HTTP_SA_SUCCESS.ordinal()) {
			// Access end and transfer start use the same timestamp, so transfer time begins
			// exactly where access time ends.
			TriggerSnapshot tb = new TriggerSnapshot(TriggerType.SERVICE_ACCESS_STOP, TriggerLayer.APPLICATION, bundle.getLong("TS"));
			session.setAccessEnd(tb);

			// next
			session.setTransferStart(new TriggerSnapshot(TriggerType.TRANSFER_START, TriggerLayer.APPLICATION, bundle.getLong("TS")));

			// KPIs
			DurationKpi d1 = new DurationKpi(KpiType.SERVICE_ACCESS_TIME, session.getAccessStart(), session.getAccessEnd());
			// The success entry reuses d1's interval, so both access KPIs cover the same window.
			BooleanKpi b3 = new BooleanKpi(KpiType.SERVICE_ACCESS_FAILURE_RATIO, d1, true, "");

			session.addKpi(b3);
			session.addKpi(d1);				
		} else if (msg.arg1 == EMsgType.HTTP_SA_FAIL.ordinal()) {
			String reason = describeFailure(msg);

			// An access failure also ends the session at the same instant; no transfer started, so
			// only access and session failure KPIs are added.
			session.setAccessEnd(new TriggerSnapshot(TriggerType.SERVICE_ACCESS_STOP, TriggerLayer.APPLICATION, bundle.getLong("TS")));
			session.setSessionEnd(new TriggerSnapshot(TriggerType.SESSION_END, TriggerLayer.APPLICATION, bundle.getLong("TS")));
			BooleanKpi b3 = new BooleanKpi(KpiType.SERVICE_ACCESS_FAILURE_RATIO, session.getAccessStart(), session.getAccessEnd(), false, reason);
			// The session KPI reason is the access KPI's string form, " - ", then the failure
			// text, e.g. a timeout yields that name followed by " - timeout".
			BooleanKpi b2 = new BooleanKpi(KpiType.SESSION_FAILURE_RATIO, session.getSessionStart(), session.getSessionEnd(), false, (KpiType.SERVICE_ACCESS_FAILURE_RATIO.toString()+" - "+reason));

			session.addKpi(b3);
			session.addKpi(b2);
			session.complete(TaskResult.TaskResultValue.Failed, (KpiType.SERVICE_ACCESS_FAILURE_RATIO.toString()+" - "+reason));
			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.HTTP_UPLOAD_TRANSFER_SUCCESS.ordinal()) {
			// In upload mode the byte count comes from "UPLOADED". This branch then returns true
			// without calling onTaskUpdate.
			if (task.getMode() == HttpTask.HttpTaskMode.EUpload) {
				session.setTransferredBytes(bundle.getInt("UPLOADED"));

				recordTransferSuccess(msg);
			}
		} else if (msg.arg1 == EMsgType.HTTP_UPLOAD_TRANSFER_FAIL.ordinal()) {
			if (task.getMode() == HttpTask.HttpTaskMode.EUpload) {			
				recordTransferFailure(msg);
				task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
				return false;
			}
		} else if (msg.arg1 == EMsgType.HTTP_TRANSFER_SUCCESS.ordinal()) {
			// Download-side events use "DOWNLOADED". The listener is notified and false returned
			// in every mode, but KPIs are only recorded outside upload mode.
			if (task.getMode() != HttpTask.HttpTaskMode.EUpload) {	
				session.setTransferredBytes(bundle.getInt("DOWNLOADED"));
				
				recordTransferSuccess(msg);
			}
			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.HTTP_TRANSFER_FAIL.ordinal()) {
			if (task.getMode() != HttpTask.HttpTaskMode.EUpload) {	
				recordTransferFailure(msg);
			}
			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.HTTP_SESSION_FAIL.ordinal()) {
			// Notifies only outside upload mode but returns false in every mode; the upload
			// variant below mirrors this for upload mode.
			if (task.getMode() != HttpTask.HttpTaskMode.EUpload) {	
				recordTransferFailure(msg);
				task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			}
			return false;
		} else if (msg.arg1 == EMsgType.HTTP_UPLOAD_SESSION_FAIL.ordinal()) {
			if (task.getMode() == HttpTask.HttpTaskMode.EUpload) {	
				recordTransferFailure(msg);
				task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			}
			return false;
		} else if (msg.arg1 == EMsgType.HTTP_PROGRESS_UPDATE.ordinal()) {
			int progress = msg.getData().getInt("PERCENT");

			ProgressUpdate p = new ProgressUpdate();
			// "PERCENT" is 0 to 100 and is scaled to 0.0 to 1.0, e.g. 45 becomes 0.45.
			p.setProgress((float)progress/100.0f);
			task.getListener().onProgress(task, p);

			float kbps = ((bundle.getInt("DOWNLOADED")*8.0f) / bundle.getLong("DURATION"));
			float kbpsInt = ((bundle.getInt("LAST_DOWNLOADED")*8.0f) / bundle.getLong("LAST_DURATION"));
		} else if (msg.arg1 == EMsgType.ABORTED.ordinal()) {
			session.complete(TaskResult.TaskResultValue.Aborted, "aborted");

			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		} else if (msg.arg1 == EMsgType.NO_NETWORK.ordinal()) {
			session.complete(TaskResult.TaskResultValue.Failed, "Network unavailability - network unavailable");

			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;			
		} else if (msg.arg1 == EMsgType.STATE_MACHINE_ERROR.ordinal() || msg.arg1 == EMsgType.SYSTEM_ERROR.ordinal() || msg.arg1 == EMsgType.URL_PARSING_ERROR.ordinal()) {
			// The reason text is the "REASON" string that start puts in the bundle when the engine
			// fails to start.
			session.complete(TaskResult.TaskResultValue.Invalid, bundle.getString("REASON"));
			task.getListener().onTaskUpdate(task, session, task.getAttempt(), task.getLimit());
			return false;
		}

		// Events not handled as an outcome above end up here.
		return true;
	}

	/**
	 * Maps arg2, an EMsgReason ordinal, to the failure text stored with KPIs and the session. An
	 * arg2 outside the enum range makes values() indexing throw ArrayIndexOutOfBoundsException.
	 * Example: HTTP_BAD_RESULTCODE with CODE 404 gives "HTTP 404".
	 */
	private String describeFailure(Message msg) {
		switch (EMsgReason.values()[msg.arg2]) {
		case TIMEOUT:
			return "timeout";
		case IOEXCEPTION:
			return "exception ("+msg.getData().getString("REASON")+")";
		case DNS_UNKNOWN_HOST:
			return "A server with the specified hostname could not be found";
		case HTTP_BAD_RESULTCODE:
			return "HTTP "+Integer.toString(msg.getData().getInt("CODE"));
		default:
			// Unlisted reasons produce the event name and reason name joined by ": ".
			return EMsgType.nameOf(msg.arg1)+": "+EMsgReason.nameAt(msg.arg2);
		}
	}

	/**
	 * Needs transferStart from the access success branch and transferredBytes set by the caller
	 * just before. It closes transfer and session at one timestamp, adds the transfer KPIs and
	 * then the session KPIs, and marks the result Successful.
	 */
	private void recordTransferSuccess(Message msg) {
		session.setTransferEnd(new TriggerSnapshot(TriggerType.TRANSFER_STOP, TriggerLayer.APPLICATION, msg.getData().getLong("TS")));
		session.setSessionEnd(new TriggerSnapshot(TriggerType.SESSION_END, TriggerLayer.APPLICATION, msg.getData().getLong("TS")));

		// KPIs
		DurationKpi d2 = new DurationKpi(KpiType.TRANSFER_TIME, session.getTransferStart(), session.getTransferEnd());
		BooleanKpi b4 = new BooleanKpi(KpiType.TRANSFER_FAILURE_RATIO, d2, true, "");
		DurationKpi
		f1 = new DurationKpi(KpiType.TRANSFER_DATA_RATE, Unit.KBitsPerSecond, b4.getStart(), b4.getEnd(), ((session.getTransferredBytes()/d2.getValue())*8.0));
		DurationKpi
		h1 = new DurationKpi(KpiType.TRANSFER_DATA_SIZE, Unit.Bytes, b4.getStart(), b4.getEnd(), session.getTransferredBytes());

		session.addKpi(b4);
		session.addKpi(d2);
		session.addKpi(f1);
		session.addKpi(h1);

		// Session time runs from the first access start of the session to this transfer end.
		DurationKpi d1 = new DurationKpi(KpiType.SESSION_TIME, session.getSessionStart(), session.getSessionEnd());
		BooleanKpi b1 = new BooleanKpi(KpiType.SESSION_FAILURE_RATIO, d1, true, "");
		session.addKpi(b1);
		session.addKpi(d1);

		session.complete(TaskResult.TaskResultValue.Successful, null);
	}

	/**
	 * Same as the success path but with failed transfer and session entries. The session reason is
	 * prefixed with the transfer KPI's string form.
	 */
	private void recordTransferFailure(Message msg) {
		String reason = describeFailure(msg);

		session.setTransferEnd(new TriggerSnapshot(TriggerType.TRANSFER_STOP, TriggerLayer.APPLICATION, msg.getData().getLong("TS")));
		session.setSessionEnd(new TriggerSnapshot(TriggerType.SESSION_END, TriggerLayer.APPLICATION, msg.getData().getLong("TS")));
		BooleanKpi b3 = new BooleanKpi(KpiType.TRANSFER_FAILURE_RATIO, session.getTransferStart(), session.getTransferEnd(), false, reason);
		BooleanKpi b2 = new BooleanKpi(KpiType.SESSION_FAILURE_RATIO, session.getSessionStart(), session.getSessionEnd(), false, (KpiType.TRANSFER_FAILURE_RATIO.toString()+" - "+reason));

		session.addKpi(b3);
		session.addKpi(b2);
		session.complete(TaskResult.TaskResultValue.Failed, (KpiType.TRANSFER_FAILURE_RATIO.toString()+" - "+reason));
	}		

	/******************************************************************************************
	 * Constructors
	 ******************************************************************************************/

	HttpTaskRunner(Handler handlerToUse, HttpTask args) {
		// Stores the task and the handler inherited from MessageService; no engine or session
		// exists until start.
		task = args;

		handler = handlerToUse;
	}

	/******************************************************************************************
	 * Methods
	 ******************************************************************************************/

	@Override
	int start() {
		// An engine from an earlier call is told to abort before it is replaced, so a runner
		// drives one engine at a time.
		if (httpEngine != null) {
			httpEngine.abort();
		}

		task.getListener().onTaskStart(task, task.getAttempt(), task.getLimit());

		// Each start adds a new result to the task, so repeated attempts keep separate samples.
		session = new TaskSamples();
		task.addResult(session);
		session.recordStart();

		// NO_NETWORK is posted when checkNetworkNonAvailability returns false; the engine is built
		// only when it returns true.
		if (!session.checkNetworkNonAvailability()) {
			// Failures are sent as events rather than handled inline, so every outcome goes
			// through processMessage.
			sendEvent(EMsgType.NO_NETWORK, EMsgReason.UNKNOWN, null);
		} else {
			httpEngine = new HTTPEngine(handler);

			if (task.getMode() == HttpTask.HttpTaskMode.EDownload) {
				// Download passes zero for the third and fourth timeouts. With a session timeout
				// of 30 the last two are 300 and 30.
				httpEngine.setTimeouts(task.getDnsTimeout(), task.getSaTimeout(), 0L, 0L, (task.getSessionTimeout()*10L), task.getSessionTimeout());
				httpEngine.setProgressInterval(500);

				String filePath = task.getUrl();
				if (!filePath.endsWith("/")) {
					if (!task.getFilePath().startsWith("/")) {
						filePath += "/";
					}
				}

				filePath += task.getFilePath();

				try {
					httpEngine.startDownload(filePath, false, null);
				} catch (IllegalStateException e1) {
					Bundle bundle = new Bundle();
					bundle.putString("REASON", "Exception: "+e1.getMessage());
					sendEvent(EMsgType.STATE_MACHINE_ERROR, EMsgReason.EXCEPTION, bundle);
				} catch (URISyntaxException e1) {
					Bundle bundle = new Bundle();
					bundle.putString("REASON", "Exception: "+e1.getMessage());
					sendEvent(EMsgType.URL_PARSING_ERROR, EMsgReason.EXCEPTION, bundle);
				}
			} else {
				// A fixed multipart boundary is set through a static method on HTTPClient before
				// each upload.
				HTTPClient.setBoundary("---------------------------14737809831466499882746641449");
				// With an access timeout of 10 and a session timeout of 30, upload timeouts become
				// 10, 10, 300, 30, 10000 and 310.
				httpEngine.setTimeouts(task.getDnsTimeout(), task.getSaTimeout(), (task.getSessionTimeout()*10L), task.getSessionTimeout(), 10000L, (task.getSaTimeout()+(task.getSessionTimeout()*10L)));
				httpEngine.setProgressInterval(250);

				try {
					// The upload source is resolved under the test files directory, joined to the
					// task's file path with "/".
					File localfile = new File(SystemInformation.getInstance().getTestfilesDir().getAbsolutePath()+"/"+task.getFilePath());

					httpEngine.startUpload(task.getUrl(), localfile, 1048576, false);
				} catch (IllegalStateException e1) {
					Bundle bundle = new Bundle();
					bundle.putString("REASON", "Exception: "+e1.getMessage());
					sendEvent(EMsgType.STATE_MACHINE_ERROR, EMsgReason.EXCEPTION, bundle);
				} catch (URISyntaxException e1) {
					Bundle bundle = new Bundle();
					bundle.putString("REASON", "Exception: "+e1.getMessage());
					sendEvent(EMsgType.URL_PARSING_ERROR, EMsgReason.EXCEPTION, bundle);
				} catch (IOException e1) {
					Bundle bundle = new Bundle();
					bundle.putString("REASON", "Exception: "+e1.getMessage());
					sendEvent(EMsgType.SYSTEM_ERROR, EMsgReason.IOEXCEPTION, bundle);
				}	
			}
		}

		// Always returns 0; failures are reported only as events.
		return 0;
	}

	@Override
	int abort() {
		// With an engine, ABORTED is posted only when engine.abort() returns true. Without one it
		// is posted every time, so the session is still completed.
		if (httpEngine != null) {
			if (httpEngine.abort()) {
				sendEvent(EMsgType.ABORTED, EMsgReason.UNKNOWN, null);
			}
		} else {
			sendEvent(EMsgType.ABORTED, EMsgReason.UNKNOWN, null);
		}

		return 0;
	}
}
