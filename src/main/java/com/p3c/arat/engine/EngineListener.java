package com.p3c.arat.engine;

import java.util.List;

/**
 * Engine state events plus the list of installed use cases and the selected index.
 */
public interface EngineListener extends EngineStateListener {
    void onItemsReady(List<String> usecaseNames, int currentIndex);
}
