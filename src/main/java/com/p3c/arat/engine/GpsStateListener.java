package com.p3c.arat.engine;

interface GpsStateListener {
    void onGpsStateChanged(boolean available);
}
