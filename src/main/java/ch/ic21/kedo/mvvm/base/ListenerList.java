/*
 * Keeps listeners in a concurrent queue that subclasses iterate to notify them. Iteration is
 * weakly consistent, so adding or removing a listener during a notification loop does not throw.
 */
package ch.ic21.kedo.mvvm.base;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class ListenerList<T extends ListenerMarker> implements Iterable<T> {
	private final ConcurrentLinkedQueue<T> listeners = new ConcurrentLinkedQueue<>();

	public void addListener(T listener) {
		listeners.add(listener);
	}

	public void removeListener(T listener) {
		listeners.remove(listener);
	}

	@Override
	public Iterator<T> iterator() {
		return listeners.iterator();
	}
}
