/*
 * Runs one task at a time: the steps of a usecase measurement, a usecase download or a result
 * upload, each started through ServiceLauncher. The running MessageService arrives in attach() and
 * leaves in stop(). As a Handler, the engine passes each incoming task message to that service
 * until it reports completion. Measurements hold a partial wake lock, can first poll every 500 ms
 * for a GPS fix, and space usecase steps by a delayed runnable. State fields change under lock,
 * while listener callbacks are made outside it.
 */
package com.p3c.arat.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.security.AccessControlException;

class MeasurementEngine extends Handler implements GpsStateListener, EngineController {
	/**
	 * Finer than EngineState: Requested waits for attach(), Running has a service, Release is
	 * ending one, Paused waits between steps, and WaitGps polls for a location.
	 */
	private enum State {
		EIdle,
		ERunningWaitGps,
		ERunningRequested,
		ERunning,
		ERunningRelease,
		ERunningPaused,
	};
	
	private State state = State.EIdle;
	private EngineState engineState = EngineState.EIdle;
	private EngineMode mode = EngineMode.ENone;
	private UsecaseState usecaseState = UsecaseState.ENoUsecase;
	/**
	 * stopPending lets the current step finish before going idle, while abortPending aborts the
	 * attached service or releases one not yet started.
	 */
	private boolean stopPending = false;
	private boolean abortPending = false;
	private EngineStateListener listener = null;
	private ServiceLauncher worker = null;
	private Context context = null;
	private Usecase usecase = null;
	private AbstractTask currentRequest = null;
	private MessageService taskService = null;
	/**
	 * Guards the state fields; listener calls are made after leaving it.
	 */
	private Object lock = new Object();
	private PowerManager.WakeLock wakeLock = null;
	private boolean gpsEnabled = false; 

	
	MeasurementEngine(Context context, EngineStateListener listener)
	{
		super();
		
		this.context = context;
		this.listener = listener;
		this.worker = new ServiceLauncher(this.context, this, this);
		// Registers for GPS availability changes, which set gpsEnabled.
		CellularMonitor.getInstance(context).addGpsListener(this);
	}
	
	void setUsecase(Usecase uc) throws IllegalStateException
	{
		synchronized (lock) {		
			if (mode == EngineMode.EMeasurement) {
				throw new IllegalStateException("MeasurementEngine is measuring");			
			}
			
			usecase = uc;
			updateUsecaseState();
		}
		
		listener.onResult(usecase);
		listener.onStateChanged(mode, engineState, usecaseState);
	}
	
	private void updateUsecaseState()
	{
		// Checks run in order, so an active usecase without GPS reports ENoGps even when its meta
		// tags are also unresolved.
		if (usecase == null)
			usecaseState = UsecaseState.ENoUsecase;
		else if (usecase.isActive() && !gpsEnabled)
			usecaseState = UsecaseState.ENoGps;
		else if (!usecase.allMetaTagsResolved())
			usecaseState = UsecaseState.EUsecaseIncomplete;
		else
			usecaseState = UsecaseState.EReady;
	}
	
	void start(boolean ignoreGps) throws IllegalStateException
	{
		synchronized (lock) {
			// A start from ERunningWaitGps is the re-entry made by gpsPollRunnable.
			if (state != State.EIdle && state != State.ERunningWaitGps) {
				throw new IllegalStateException(
						"MeasurementEngine is not idle and not waiting for GPS. " + 
						"EngineState: " + engineState.toString() + ", State: " + state.toString());
			}
			if (usecaseState != UsecaseState.EReady) {
				throw new IllegalStateException("No Usecase to run or Usecase is not ready");
			}

			if (state == State.EIdle) {
				// The usecase is advanced only on the first entry; a null step returns without
				// changing state or notifying the listener.
				currentRequest = usecase.advance();
				if (currentRequest == null) {
					return;
				}
				stopPending = false;
				abortPending = false;
				
				// grab a (partial) wakelock 
				PowerManager powerMgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				// Released when the measurement ends, in stop(boolean), nextUsecaseRunnable or
				// stop().
				wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aRAT wake lock");
				wakeLock.acquire();
				
				// Only active usecases turn on GPS updates; an AccessControlException is shown as
				// a toast and the run continues.
				if (usecase.isActive())
					try {
						CellularMonitor.peekInstance().setGpsUpdates(true);
					}
					catch(AccessControlException ex) {
						Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
					}
			}
			
			mode = EngineMode.EMeasurement;
			
			// ignoreGps, passed as true by the poll, skips the wait for a location.
			if (usecase.isActive() && CellularMonitor.peekInstance().getLastKnownLocation() == null && !ignoreGps) {
				// Already polling: the poll stays scheduled and the listener is not notified
				// again.
				if (state == State.ERunningWaitGps) {
					return;
				}

				// Poll GPS, start service when GPS is found
				engineState = EngineState.EWaitingGps;
				state = State.ERunningWaitGps;
				postDelayed(gpsPollRunnable, 500);
			}
			else {
				state = State.ERunningRequested;
				// A start made while waiting for GPS cancels the pending poll.
				if (engineState == EngineState.EWaitingGps) {
					removeCallbacks(gpsPollRunnable);
				}
				engineState = EngineState.ERunning;
				worker.start(currentRequest);
			}
		} // synchronized

		listener.onResult(usecase);
		listener.onStateChanged(mode, engineState, usecaseState);
	}
	
	void startUsecaseDownload(
			TaskListener listener,
			String UsecaseServerUrl,
			String UsecaseServerUser,
			String UsecaseDownloadDir,
			String UsecaseServerPassword,
			boolean withUpdate
			)
	throws IllegalStateException
	{
		Log.d("P3C", "[ENGINE]startUsecaseDownload()");
		synchronized (lock) {
			if (state != State.EIdle) {
				throw new IllegalStateException("MeasurementEngine is not idle");
			}
			UsecaseDownloadRequest dl = new UsecaseDownloadRequest();
			dl.setLabel("Usecase-Download");
			dl.setWithUpdate(withUpdate);
			dl.setListener(listener);
			dl.setUser(UsecaseServerUser);
			dl.setPassword(UsecaseServerPassword);
			String url = new String(UsecaseServerUrl);
			if (!url.endsWith("/") && !UsecaseDownloadDir.startsWith("/"))
					url += "/";
			
			url += UsecaseDownloadDir;
			url += "/";

			dl.setUrl(url);
			stopPending = false;
			abortPending = false;
			state = State.ERunningRequested;
			engineState = EngineState.ERunning;
			mode = EngineMode.EUsecaseDownload;
			worker.start(dl);
		}
		this.listener.onStateChanged(mode, engineState, usecaseState);
	}

	
	void startResultUpload(TaskListener listener, String url, boolean automatic)
	throws IllegalStateException
	{
		synchronized (lock) {
			if (state != State.EIdle) {
				throw new IllegalStateException("MeasurementEngine is not idle");
			}
			UploadRequest ul = new UploadRequest();
			ul.setName("Results-Upload");
			ul.setListener(listener);
			ul.setDnsTimeout(30000);
			ul.setSaTimeout(30000);
			ul.setTransferTimeout(100000);
			ul.setUrl(url);
			stopPending = false;
			abortPending = false;
			state = State.ERunningRequested;
			engineState = EngineState.ERunning;
			mode = automatic ? EngineMode.EAutoResultUpload : EngineMode.EResultUpload;
			worker.start(ul);
		}
		this.listener.onStateChanged(mode, engineState, usecaseState);		
		
	}
	
	void stop(boolean immediate) throws IllegalStateException
	{
		synchronized (lock) {
			// With a task in flight, an immediate stop aborts an attached service or, in
			// ERunningRequested, leaves attach() to see abortPending; otherwise the current step
			// is allowed to finish.
			if (state == State.ERunningRequested || state == State.ERunning || state == State.ERunningRelease) {
				if (immediate) {
					abortPending = true;
					if (state == State.ERunning) {
						taskService.abort();
					}
				}
				else {
					stopPending = true;
				}
			}
			else if (state == State.ERunningWaitGps) {
				state = State.EIdle;
			}
			else if (state == State.ERunningPaused) {
				// Cancels the scheduled next step.
				removeCallbacks(nextUsecaseRunnable);
				state = State.EIdle;
			}
			else {
				throw new IllegalStateException("MeasurementEngine is not running");
			}

			// Cleanup happens here only if the engine became idle; otherwise EStopping is reported
			// and stop() cleans up when the service is done.
			if (state == State.EIdle) {
				if (mode == EngineMode.EMeasurement) {
					if (wakeLock != null) {
						wakeLock.release();
						wakeLock = null;
					}
					
					try {
						CellularMonitor.peekInstance().setGpsUpdates(false);
					}
					catch(AccessControlException ex) {}					
				}
				engineState = EngineState.EIdle;
				mode = EngineMode.ENone;
				updateUsecaseState();
			}
			else {
				engineState = EngineState.EStopping;
			}

		} // synchronized
		listener.onStateChanged(mode, engineState, usecaseState);
	}
	
	private Runnable gpsPollRunnable = new Runnable() {		
		@Override
		public void run() {
			// Leaving EWaitingGps is how a stop or a manual start ends this polling loop.
			if (engineState != EngineState.EWaitingGps) {
				return;
			}
			
			if (CellularMonitor.peekInstance().getLastKnownLocation() != null) {
				MeasurementEngine.this.start(true);
			}
			else {
				postDelayed(this, 500);
			}
		}
	};
	
	@Override
	public void handleMessage(Message msg)
	{
		// Messages that arrive before attach() or after stop() are dropped with a log line.
		if (taskService == null) {
			Log.e("P3C", "[ENGINE]error: taskService_ is null for msg:");
			Log.d("P3C", "[ENGINE]handleMessage() " + EMsgType.nameOf(msg.arg1) + " " + EMsgReason.nameAt(msg.arg2));
			return;
		}
		
		// A false return from processMessage ends the task through worker.stop().
		if (!taskService.processMessage(msg)) {
			worker.stop();
		}
	}
	
	private Runnable nextUsecaseRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (lock) {
				Log.d("P3C", "[ENGINE]nextRunnable_()");
				currentRequest = null;
				// If the engine has already gone idle, no further step is taken.
				if (state != State.EIdle) {
					// A null step means the usecase is finished, and the engine goes idle below.
					currentRequest = usecase.nextStep();
					if (currentRequest != null) {
						state = State.ERunningRequested;
					}
					else {
						state = State.EIdle;
					}
				}
			}
			
			// Notify UI about usecase step
			listener.onResult(usecase);
			
			if (currentRequest != null) {
				worker.start(currentRequest);
			}
			else {
				if (mode == EngineMode.EMeasurement) {
					if (wakeLock != null) {
						wakeLock.release();
						wakeLock = null;
					}
					
					try {
						CellularMonitor.peekInstance().setGpsUpdates(false);
					}
					catch(AccessControlException ex) {}
				}

				engineState = EngineState.EIdle;
				mode = EngineMode.ENone;
				updateUsecaseState();
				listener.onStateChanged(mode, engineState, usecaseState);
			}
		}
	};
	
	@Override
	public void attach(MessageService service)
	{
		Log.d("P3C", "[ENGINE]onServiceReady()");
		
		boolean stop = false;		
		synchronized (lock) {
			// An abort requested before the service attached releases it without starting it.
			if (abortPending) {
				stop = true;
				state = State.ERunningRelease;
			}
			else {
				state = State.ERunning;
				taskService = service;
				
				// A service whose start returns non-zero at attach is released immediately.
				if (taskService.start() != 0)
				{
					state = State.ERunningRelease;
					stop = true;
				}
			}
		}
		
		if (stop)
			worker.stop();
	}
	
	@Override
	public void stop()
	{
		Log.d("P3C", "[ENGINE]onServiceDone()");
		
		boolean sendReady = false;		
		synchronized (lock) {
			// Cleared first so that any message arriving late is dropped.
			taskService = null;
			
			if (abortPending || stopPending) {
				sendReady = true;
			}
			
			if (sendReady) {
				state = State.EIdle;
			}
			else {
				if (mode == EngineMode.EMeasurement) {
					// Spaces step starts count seconds apart: with a count of 5 and 3200 ms
					// elapsed since the last result started, the next step runs after 1800 ms; a
					// negative delay makes the Handler run it at once.
					long timeBehind = System.currentTimeMillis() - currentRequest.getLastResult().getStartTrigger().getTimestamp();
					timeBehind = currentRequest.getCount() * 1000 - timeBehind; 
					state = State.ERunningPaused;
					postDelayed(nextUsecaseRunnable, timeBehind);					
				}
				else if (mode == EngineMode.EUsecaseDownload) {
					// A finished download clears the usecase, so usecaseState becomes ENoUsecase.
					this.usecase = null;
					state = State.EIdle;
					sendReady = true;					
				}else {
					state = State.EIdle;				
					sendReady = true;
				}
			}
		}
		
		if (sendReady) {
			if (mode == EngineMode.EMeasurement) {
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}
				
				try {
					CellularMonitor.peekInstance().setGpsUpdates(false);
				}
				catch(AccessControlException ex) {}
				
			}
			updateUsecaseState();			
			engineState = EngineState.EIdle;
			mode = EngineMode.ENone;
			listener.onStateChanged(mode, engineState, usecaseState);
		}
	}

	EngineState getEngineState() {
		return engineState;
	}
	
	EngineMode getEngineMode() {
		return mode;
	}
	
	UsecaseState getUsecaseState() {
		return usecaseState;
	}

	@Override
	public void onGpsStateChanged(boolean available) {
		gpsEnabled = available;
		
		// While a task runs, usecaseState is left unchanged and is refreshed when the engine goes
		// idle.
		if (engineState == EngineState.EIdle) {
			updateUsecaseState();
			listener.onStateChanged(mode, engineState, usecaseState);
		}
	}
}
