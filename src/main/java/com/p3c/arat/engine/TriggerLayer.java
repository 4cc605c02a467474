package com.p3c.arat.engine;

/**
 * Labels the protocol layer a trigger was taken at; toString yields the display text.
 */
public enum TriggerLayer {
	APPLICATION("Application"),
	TCP("TCP"),
	MIXED("Mixed");
	
	private String text;
	
	TriggerLayer(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}

}
