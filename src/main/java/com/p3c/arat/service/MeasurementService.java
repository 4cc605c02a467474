package com.p3c.arat.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import ch.ic21.kedo.R;

import com.p3c.arat.engine.CoreEngine;
import com.p3c.arat.engine.EngineListener;
import com.p3c.arat.engine.EngineMode;
import com.p3c.arat.engine.EngineState;
import com.p3c.arat.engine.ProgressUpdate;
import com.p3c.arat.engine.SequenceResult;
import com.p3c.arat.engine.SystemInformation;
import com.p3c.arat.engine.TaskResult;
import com.p3c.arat.engine.TaskSequence;
import com.p3c.arat.engine.AbstractTask;
import com.p3c.arat.engine.Usecase;
import com.p3c.arat.engine.UsecaseListener;
import com.p3c.arat.engine.UsecaseState;

import java.io.File;
import java.util.List;

/*
 * Android ARAT Engine
 */
public class MeasurementService extends Service implements EngineListener,
		UsecaseListener, EngineController {

	/**
	 * One binder serves every bind. Clients cast it to LocalBinder and call getService() to reach
	 * this service in the same process.
	 */
	private final IBinder binder = new LocalBinder();
	private CoreEngine engine = null;
	private MeasurementListener listener = null;
	private UsecaseListener callback = null;

	/**
	 * Hands out the service only as an EngineController, so callers see just the control methods.
	 */
	public class LocalBinder extends Binder {
		public EngineController getService() {
			return MeasurementService.this;
		}
	}

	@Override
	public void onCreate() {
		Log.d("P3C", "[MAIN]onCreate()");
		super.onCreate();

		// Setting up crash handler
		File stacktracesDir = SystemInformation.getInstance(this)
				.getStacktracesDir();
		// The CrashHandler is built before it is installed, so it captures the previous default
		// handler. A null URL means stack traces are only written to the stacktraces directory.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
				stacktracesDir, null));

		// The engine reports to this service both as its listener and as its UI listener. The
		// service then forwards each event to whatever listeners are registered.
		engine = new CoreEngine(this);
		engine.setFtpFolder("test");
		engine.setListener(this);
		engine.setUiListener(this);

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("P3C", "[MAIN]onStartCommand()");

		Intent notificationIntent = new Intent(this, SpeedTestActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("OPEN_MEASUREMENT", true);

		// With request code 0 and FLAG_UPDATE_CURRENT, repeated start commands reuse one
		// PendingIntent and refresh its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(R.drawable.ic_launcher,
				"aRAT engine running", 0);
		notification.setLatestEventInfo(this, "aRAT", "Engine running",
				pendingIntent);
		// The app_name string id doubles as the notification id, so each start command replaces
		// the same foreground notification.
		startForeground(R.string.app_name, notification);

		// START_STICKY lets the system recreate the service after it is killed. The start intent
		// is not read here, so a null redelivered intent does no harm.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("P3C", "[MAIN]onBind()");
		return binder;
	}

	@Override
	public void onResult(Usecase usecase) {
		// Callbacks lock on the service, like the setters, so a listener cannot be swapped between
		// the null check and the call. The listener runs while the lock is held.
		synchronized (this) {
			if (listener != null)
				listener.onResult(usecase);
		}
	}

	@Override
	public void onItemsReady(List<String> itemFiles, int what) {
		synchronized (this) {
			if (listener != null)
				listener.onItemsReady(itemFiles, what);
		}
	}

	@Override
	public void onStateChanged(EngineMode mode, EngineState state,
			UsecaseState ustate) {
		synchronized (this) {
			if (listener != null)
				listener.onStateChanged(mode, state, ustate);
		}
	}

	/**
	 * Usecase, sequence and task updates go to callback, not listener. They are dropped while no
	 * callback is set.
	 */
	@Override
	public void onUsecaseProgress(Usecase usecase, int progress, int usecaseNum) {
		synchronized (this) {
			if (callback != null)
				callback.onUsecaseProgress(usecase, progress, usecaseNum);
		}
	}

	@Override
	public void onUsecaseMessage(Usecase usecase, ProgressUpdate progressUpdate) {
		synchronized (this) {
			if (callback != null)
				callback.onUsecaseMessage(usecase, progressUpdate);
		}
	}

	@Override
	public void onUsecaseSequenceProgress(Usecase usecase, int progress,
			int usecaseNum) {
		synchronized (this) {
			if (callback != null)
				callback.onUsecaseSequenceProgress(usecase, progress, usecaseNum);
		}
	}

	@Override
	public void onSequenceProgress(TaskSequence usecase, int progress,
			int usecaseNum) {
		synchronized (this) {
			if (callback != null)
				callback.onSequenceProgress(usecase, progress, usecaseNum);
		}
	}

	@Override
	public void onSequenceMessage(TaskSequence usecase,
			ProgressUpdate progressUpdate) {
		synchronized (this) {
			if (callback != null)
				callback.onSequenceMessage(usecase, progressUpdate);
		}
	}

	@Override
	public void onSequenceResult(TaskSequence usecase, SequenceResult result,
			int progress, int usecaseNum) {
		synchronized (this) {
			if (callback != null)
				callback.onSequenceResult(usecase, result, progress, usecaseNum);
		}
	}

	@Override
	public void onTaskProgress(AbstractTask usecase, int progress,
			int usecaseNum) {
		synchronized (this) {
			if (callback != null)
				callback.onTaskProgress(usecase, progress, usecaseNum);
		}
	}

	@Override
	public void onTaskMessage(AbstractTask usecase, ProgressUpdate progressUpdate) {
		synchronized (this) {
			if (callback != null)
				callback.onTaskMessage(usecase, progressUpdate);
		}
	}

	@Override
	public void onTaskResult(AbstractTask usecase, TaskResult result,
			int progress, int usecaseNum) {
		synchronized (this) {
			if (callback != null)
				callback.onTaskResult(usecase, result, progress, usecaseNum);
		}
	}

	/******************
	 * ENGINE SERVICE METHODS
	 *******************/

	@Override
	public void startMeasurement(boolean manual) throws IllegalStateException {
		engine.startMeasurement(manual);
	}

	@Override
	public void startUsecaseDownload(boolean manual)
			throws IllegalStateException {
		engine.startUsecaseDownload(manual);
	}

	@Override
	public void startSequence() throws IllegalStateException {
		engine.stop(true);
	}

	@Override
	public void setTaskIndex(int index) {
		engine.setUsecaseIndex(index);
	}

	/**
	 * Passing null stops forwarding of result, state and item events.
	 */
	@Override
	public void setMeasurementListener(MeasurementListener listener) {
		synchronized (this) {
			this.listener = listener;
			// Registers this service as the engine's UI listener again on every call.
			engine.setUiListener(this);
		}
	}

	@Override
	public void setUsecaseListener(UsecaseListener callback) {
		synchronized (this) {
			this.callback = callback;
		}
	}

	@Override
	public Usecase getState() throws IllegalStateException {
		return engine.getCurrentUsecase();
	}

	@Override
	public void stopSequence() throws IllegalStateException {
		engine.stop(false);
	}

	@Override
	public void initStorage() throws IllegalStateException {
		engine.initStorage();
	}

	@Override
	public void setRunning(boolean flag) {
		engine.setAutoUpload(flag);
	}
}
