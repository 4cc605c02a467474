/*
 * Keeps at most one running service at a time. start picks a MessageService by the task's runtime
 * type, stores it and passes it to the controller through attach. stop clears it and calls the
 * controller's stop. A second start while a service is held throws, so start and stop must
 * alternate.
 */
package com.p3c.arat.engine;

import android.content.Context;
import android.os.Handler;

/**
 * Based on task instance this class starts/stops the related service.
 *
 */
class ServiceLauncher {
	
	private MessageService activeService = null;
	private Handler handler = null;
	private EngineController callbacks = null;
	
	ServiceLauncher(Context context, Handler handler, EngineController callbacks) {
		this.handler = handler;
		this.callbacks = callbacks;
	}
	
	/**
	 * Throws "Busy" when a service is already held, and "Not implemented" for any other task type,
	 * in which case no service is stored.
	 */
	void start(AbstractTask data) throws IllegalStateException {
		if (activeService != null) {
			throw new IllegalStateException("Busy");
		}
		if (data instanceof HttpTask) {
			activeService = new HttpTaskRunner(handler, (HttpTask) data);
			callbacks.attach(activeService);
		}
		else if (data instanceof PauseTask) {
			activeService = new PauseHandler(handler, (PauseTask) data);
			callbacks.attach(activeService);
		}
		else if (data instanceof PingTask) {
			activeService = new IcmpPingRunner(handler, (PingTask) data);
			callbacks.attach(activeService);
		}
		else if (data instanceof UsecaseDownloadRequest) {
			activeService = new UsecaseDownloadService(handler, (UsecaseDownloadRequest) data);
			callbacks.attach(activeService);
		}
		else if (data instanceof UploadRequest) {
			activeService = new UploadEngine(handler, (UploadRequest) data);
			callbacks.attach(activeService);
		}
		else {
			throw new IllegalStateException("Not implemented");
		}
	}
	
	/**
	 * Throws when nothing is held. Otherwise the reference is dropped before callbacks.stop, so a
	 * start made during that call is not rejected as busy.
	 */
	void stop() throws IllegalStateException {
    	if (activeService == null) {
    		throw new IllegalStateException("No service");
    	}
    	if (activeService instanceof HttpTaskRunner || activeService instanceof IcmpPingRunner) {
	    	activeService = null;
	    	callbacks.stop();
    	}
    	else if (activeService instanceof PauseHandler) {
	    	activeService = null;
	    	callbacks.stop();
    	}
    	else if (activeService instanceof UsecaseDownloadService) {
	    	activeService = null;
	    	callbacks.stop();
    	}
    	else if (activeService instanceof UploadEngine) {
	    	activeService = null;
	    	callbacks.stop();
    	}
	}

}
