/*
 * Pairs two strings as a map key and sort key; equals and hashCode treat null parts as equal to
 * each other, while comparison orders by first, then second.
 */
package ch.ic21.kedo.faststats.collectors;

public class StringPair implements Comparable {

	String first;
	String second;
		
	@Override
	public int compareTo(Object another) {
		// A non-StringPair argument throws ClassCastException.
		return compareEntries((StringPair)another);
	}
	public StringPair(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public int compareEntries(StringPair e2) {
		int result;
		// Throws NullPointerException if either first is null, or if the firsts tie and a second
		// is null; e.g. ("a","z") sorts before ("b","a").
		result = first.compareTo(e2.first);
		
		if (result == 0) 
			result = second.compareTo(e2.second);
		
		return result;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StringPair other = (StringPair) obj;
		if (second == null) {
			if (other.second != null)
				return false;
		} else if (!second.equals(other.second))
			return false;
		if (first == null) {
			if (other.first != null)
				return false;
		} else if (!first.equals(other.first))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return first + "->" + second;
	}	
	
}
