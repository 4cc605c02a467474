package com.p3c.arat.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's radio, network and GPS state, shared by the engine. Service state and signal
 * strength come from a PhoneStateListener, the location from GPS updates while they are on.
 */
public class CellularMonitor implements LocationListener {
    private static CellularMonitor instance = null;
    private TelephonyManager telephony;
    private ConnectivityManager connectivity;
    private LocationManager locations;
    private List<GpsStateListener> gpsListeners = new ArrayList<GpsStateListener>();
    private ServiceState serviceState = null;
    private SignalStrength signalStrength = null;
    private Location location = null;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState state) {
            serviceState = state;
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            signalStrength = strength;
        }
    };

    private CellularMonitor(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static synchronized CellularMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new CellularMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public static CellularMonitor peekInstance() {
        return instance;
    }

    /**
     * The listener hears the current GPS provider state at once and every change after.
     */
    void addGpsListener(GpsStateListener listener) {
        gpsListeners.add(listener);
        listener.onGpsStateChanged(locations.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    void setGpsUpdates(boolean enabled) throws AccessControlException {
        try {
            if (enabled) {
                locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            } else {
                locations.removeUpdates(this);
            }
        } catch (SecurityException e) {
            throw new AccessControlException(e.getMessage());
        }
    }

    public Location getLastKnownLocation() {
        return location;
    }

    public int getDataState() {
        return telephony.getDataState();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public String getSimOperator() {
        return telephony.getSimOperator();
    }

    public String getNetworkOperatorName() {
        return telephony.getNetworkOperatorName();
    }

    public String getNetworkOperator() {
        return telephony.getNetworkOperator();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public InetAddress getLocalAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (nif.isUp() && !address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            // no address
        }
        return null;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public int getSignalStrength() {
        return signalStrength == null ? 99 : signalStrength.getGsmSignalStrength();
    }

    public int getBitErrorRate() {
        return signalStrength == null ? 99 : signalStrength.getGsmBitErrorRate();
    }

    /**
     * TelephonyManager's network type, or -1 (NetworkType.NETWORK_TYPE_WIFI) on Wi-Fi.
     */
    public int getNetworkType() {
        return isWifiConnected() ? -1 : telephony.getNetworkType();
    }

    public GsmCellLocation getCellLocation() {
        CellLocation cellLocation = telephony.getCellLocation();
        return cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onProviderEnabled(String provider) {
        for (GpsStateListener listener : gpsListeners) {
            listener.onGpsStateChanged(true);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        for (GpsStateListener listener : gpsListeners) {
            listener.onGpsStateChanged(false);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
