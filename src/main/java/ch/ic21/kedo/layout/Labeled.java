package ch.ic21.kedo.layout;

/**
 * Returns a CharSequence, so callers needing a String must convert it themselves.
 */
public interface Labeled {
	/**
	 * Return a human readable label.
	 * 
	 * @return a human readable label
	 */
	public CharSequence getLabel();
}
