/*
 * Records a trigger's type, layer and time together with readings from a CellularMonitor:
 * location, service state, signal strength, bit error rate, network type, cell identifiers and
 * operator. The shorter constructors default the time to now and take the monitor from
 * CellularMonitor.peekInstance. toString prints the type and the time in UTC.
 */
package com.p3c.arat.engine;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.p3c.droid.libs.enums.NetworkType;
import com.p3c.droid.libs.enums.RatMode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

//##########################
//#
//#	takes a snapshot of
//#	the cellular state
//#	at trigger time
//#

public class TriggerSnapshot {
	
	private TriggerType triggerType = null;
	private TriggerLayer triggerLayer = null;
	private long timestamp = 0;
	private int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	private ServiceState serviceState = null;
	private String operatorName = ""; 
	/**
	 * -1 marks an unknown or filtered identifier; lac, cid and psc stay -1 when the monitor
	 * reports no cell location.
	 */
	private int lac = -1;
	private int cid = -1;
	private int psc = -1;
	private int signalQuality = 99;
	private int signalStrength = 99;
	private boolean valid = true;
	private Location location = null;


	@SuppressLint("NewApi")
	TriggerSnapshot(CellularMonitor tm, TriggerType triggerType, TriggerLayer triggerLayer, long timestamp) {
		this.triggerType = triggerType;
		this.triggerLayer = triggerLayer;
		this.timestamp = timestamp;
		this.valid = true;
		this.location = tm.getLastKnownLocation();
		this.serviceState = tm.getServiceState();
		this.signalStrength = tm.getSignalStrength();
		this.signalQuality = tm.getBitErrorRate();
		this.networkType = tm.getNetworkType();
		GsmCellLocation cellLoc = tm.getCellLocation();
		if (cellLoc != null) {
			this.lac = cellLoc.getLac();
			// LAC 0, 65534 and anything above 65535 become -1; 65535 and values 1 to 65533 are
			// kept.
			if ((this.lac == 65534) || (this.lac > 65535) || (this.lac == 0)) {
				this.lac = -1;
			}
			this.cid = cellLoc.getCid();
			// getPsc is only called from Gingerbread on; on older releases psc keeps -1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				this.psc = cellLoc.getPsc();
			}
			// psc is kept only when it is at most 511 on a network type whose RatMode is WCDMA.
			// For example, 300 on any other type becomes -1.
			if ((this.psc > 511) || (NetworkType.fromType(this.networkType).getRatMode() != RatMode.WCDMA)) {
				this.psc = -1;
			}
		}
		this.operatorName = tm.getNetworkOperator();
	}

	TriggerSnapshot(TriggerType triggerType, TriggerLayer triggerLayer) {
		this(triggerType, triggerLayer, System.currentTimeMillis());
	}

	TriggerSnapshot(TriggerType triggerType, TriggerLayer triggerLayer, long timestamp) {
		// The main constructor calls into the monitor at once, so peekInstance must return a
		// non-null monitor.
		this(CellularMonitor.peekInstance(), triggerType, triggerLayer, timestamp);
	}

	public ServiceState getServiceState() {
		return serviceState;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getSignalStrength() {
		return signalStrength;
	}

	public int getSignalQuality() {
		return signalQuality;
	}

	public int getNetworkType() {
		return networkType;
	}

	public Location getLocation() {
		return location;
	}

	public TriggerType getTriggerType() {
		return triggerType;
	}

	public TriggerLayer getTriggerLayer() {
		return triggerLayer;
	}

	public int getLac() {
		return lac;
	}

	public int getCid() {
		return cid;
	}

	public int getPsc() {
		return psc;
	}

	@Override
	public String toString() {
		// The Z is a literal, which matches because the zone is set to UTC; timestamp 0 prints as
		// 1970-01-01T00:00:00.000Z.
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return triggerType.toString() + ", ts: " + sdf.format(new Date(timestamp));
	}
	
}
