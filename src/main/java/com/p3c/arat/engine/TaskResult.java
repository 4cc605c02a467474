/*
 * Abstract base for a task's outcome, holding start and stop triggers, a result value that starts
 * Invalid, a message and a list of KPI measurements. recordStart and recordStop timestamp the
 * task, and checkNetworkNonAvailability appends a network KPI. complete sets the final value,
 * fills in a stop trigger if none was recorded and discards KPIs for aborted or invalid outcomes.
 * Callers see the KPIs only through a read-only view.
 */
package com.p3c.arat.engine;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TaskResult {

    public enum TaskResultValue {
    Invalid("invalid"),
    Aborted("aborted"),
    Failed("unsuccessful"),
    Successful("successful");

    private String text;

    TaskResultValue(String text) {
        this.text = text;
    }

        @Override
        public String toString() {
            return text;
        }

    }
	
	private TriggerSnapshot startTrigger = null;
	private TriggerSnapshot stopTrigger = null;
	private TriggerSnapshot networkStartTrigger = null;
	private TriggerSnapshot networkStopTrigger = null;
	private String message = "";
	private TaskResultValue resultValue = TaskResultValue.Invalid;
	private List<KpiMeasurement> kpis = new ArrayList<KpiMeasurement>();
		
	void recordStart() {
		startTrigger = new TriggerSnapshot(TriggerType.TASK_START, TriggerLayer.APPLICATION, System.currentTimeMillis());
	}
	
	public TriggerSnapshot getStartTrigger() {
		return startTrigger;
	}
	
	void recordStop() {
		stopTrigger = new TriggerSnapshot(TriggerType.TASK_STOP, TriggerLayer.APPLICATION, System.currentTimeMillis());
	}
	
	public TriggerSnapshot getStopTrigger() {
		return stopTrigger;
	}
	
	/**
	 * Returns true when mobile data or Wi-Fi is connected. Start and stop triggers share one
	 * timestamp, so the KPI records an instant check together with that flag.
	 */
	boolean checkNetworkNonAvailability() {
		long currentTime = System.currentTimeMillis();
    	boolean networkAvailable = false;
    	if(CellularMonitor.peekInstance().getDataState() == TelephonyManager.DATA_CONNECTED
    			||
    			CellularMonitor.peekInstance().isWifiConnected()) {
    		networkAvailable = true;
    	}
    	networkStartTrigger = new TriggerSnapshot(TriggerType.NETWORK_NON_AVAILABILITY_START, TriggerLayer.APPLICATION, currentTime);
		networkStopTrigger = new TriggerSnapshot(TriggerType.NETWORK_NON_AVAILABILITY_STOP, TriggerLayer.APPLICATION, currentTime);
		this.addKpi(new BooleanKpi(KpiType.NETWORK_NON_AVAILABILITY, networkStartTrigger, networkStopTrigger, networkAvailable, ""));
    	
		return networkAvailable;
	}
	
	public TaskResultValue getResultValue() {
		return resultValue;
	}
	
	void complete(TaskResultValue resultValue, String message) {
		// Keeps an earlier recordStop time and only fills one in when the task never stopped.
		if(stopTrigger == null) {
			recordStop();
		}
		
		TaskResult.this.resultValue = resultValue;
		
		// A null message becomes "successful" whatever the result value is.
		if(message == null) {
			this.message = "successful";
		}
		else {
			this.message = message;
		}
        // clear KPIs if aborted or invalid
        if(TaskResult.this.resultValue == TaskResultValue.Aborted || TaskResult.this.resultValue == TaskResultValue.Invalid) {
            this.kpis.clear();
        }
	}
	
	void setMessage(String msg){
		message = msg;
	}
	public String getMessage() {
		return message;
	}
	
	void addKpi(KpiMeasurement kpi) {
		kpis.add(kpi);
	}
	public List<KpiMeasurement> getKpis() {
		// Read-only view of the live list, so later addKpi calls or a clear in complete show
		// through it.
		return Collections.unmodifiableList(kpis);
	}
}
