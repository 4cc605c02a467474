package ch.ic21.kedo.mvvm.base;

/**
 * Contains the base interface type used by {@link ListenerList}.
 */
public interface ListenerMarker {
}
