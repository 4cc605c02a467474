package com.p3c.arat.service;

import com.p3c.arat.engine.EngineStateListener;

import java.util.List;

/**
 * Adds the item file list callback to the engine state events. MeasurementService forwards
 * onItemsReady and state events to it.
 */
public interface MeasurementListener extends EngineStateListener {

	public void onItemsReady(List<String> itemFiles, int what);

}
