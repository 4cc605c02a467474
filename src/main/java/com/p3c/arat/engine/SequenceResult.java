/*
 * Records the outcome of one numbered sequence. A constructor captures a start trigger, the SIM
 * operator split into prefix and suffix, the network operator name and the local address from a
 * CellularMonitor, then marks the result Invalid. Calling finish or finishWithStop later stores a
 * stop trigger and derives the totals and the result from the task counts; the getters expose the
 * stored values.
 */
package com.p3c.arat.engine;

import java.net.InetAddress;

public class SequenceResult {
	public enum SequenceResultValue {
		Invalid("invalid"),
		Failed("unsuccessful"),
		Successful("successful");

		private String text;

		SequenceResultValue(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	
	}
	
	private TriggerSnapshot startTrigger = null;
	private TriggerSnapshot stopTrigger = null;
	private SequenceResultValue result = null;
	private int total = 0;
	private int failures = 0;
	private InetAddress address = null;
	private String label = null;
	private String prefix = null;
	private String suffix = null;
	private int number = 0;
	
	private String startInfo = "";
	private String stopInfo = "";
	
	void setStartInfo(String startInfoParam) {
		startInfo = startInfoParam;
	}
	
	void setStopInfo(String stopInfoParam) {
		stopInfo = stopInfoParam;
	}
	
	public String getStopInfo() {
		return stopInfo;
	}

	/**
	 * Reads operator and address data from whatever monitor CellularMonitor.peekInstance()
	 * returns.
	 */
	SequenceResult(int sequenceNumber) {
		this(CellularMonitor.peekInstance(), sequenceNumber);
	}
	
	SequenceResult(CellularMonitor monitor, int sequenceNumber) {
		this(monitor, sequenceNumber, new TriggerSnapshot(TriggerType.SEQUENCE_START, TriggerLayer.APPLICATION));
	}
	
	SequenceResult(CellularMonitor monitor, int sequenceNumber, TriggerSnapshot triggerSnapshot) {
		startTrigger = triggerSnapshot;
		number = sequenceNumber;
		String simOp = monitor.getSimOperator();
		// Operator codes shorter than five characters leave prefix and suffix null; for example
		// "310260" splits into prefix "310" and suffix "260".
		if(simOp != null && simOp.length() >= 5) {
			prefix = simOp.substring(0,3);
			suffix = simOp.substring(3);
		}
		label = monitor.getNetworkOperatorName();
		address = monitor.getLocalAddress();
		
		
		// Stays Invalid until finishWithStop runs with at least one task counted.
		result = SequenceResultValue.Invalid;
	}
	
	void finish(int taskSuccess, int taskFailures, int taskInvalid) {
		finishWithStop(taskSuccess, taskFailures, taskInvalid, new TriggerSnapshot(TriggerType.SEQUENCE_STOP, TriggerLayer.APPLICATION));
	}
	
	void finishWithStop(int taskSuccess, int taskFailures, int taskInvalid, TriggerSnapshot triggerSnapshot) {
		stopTrigger = triggerSnapshot;
		// Invalid tasks also count as failures, e.g. 3 successful, 1 failed and 2 invalid give
		// total 6 and failures 3.
		total = taskSuccess + taskFailures + taskInvalid;
		failures = taskFailures + taskInvalid;
		
		// With zero tasks the result keeps its earlier value, Invalid after construction.
		if(total > 0) {
			result = SequenceResultValue.Successful;
			// Invalid only when every task was invalid, e.g. counts 0,0,2; counts 1,0,2 give
			// failures 2 and so Failed.
			if(taskInvalid > 0 && taskInvalid == total) {
				result = SequenceResultValue.Invalid;
			}
			else if(failures > 0) {
				result = SequenceResultValue.Failed;
			}
		}
	}
	
	public TriggerSnapshot getStartTrigger() {
		return startTrigger;
	}
	
	public TriggerSnapshot getStopTrigger() {
		return stopTrigger;
	}
	
	public SequenceResultValue getResult() {
		return result;
	}
	
	public Integer getTotal() {
		return total;
	}
	
	public Integer getFailures() {
		return failures;
	}
	
	public InetAddress getAddress() {
		return address;
	}

	public String getLabel() {
		return label;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getSuffix() {
		return suffix;
	}
	
	public Integer getNumber() {
		return number;
	}

}
