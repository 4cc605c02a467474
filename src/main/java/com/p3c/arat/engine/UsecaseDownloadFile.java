/*
 * Tracks one named use-case file during download: its state, which starts as EUnknown, and an
 * integer progress value. Package code sets both.
 */
package com.p3c.arat.engine;

public class UsecaseDownloadFile {
	
	public enum State {
		EUnknown,
		EDownloading,
		EDownloadDone,
		ENotFound,
		EDownloadFailed,
		ECorruptedXML,
		EConfigError,
		EMissingReference,
		EOk,
	};
	
	protected State state = State.EUnknown;
	protected String name = new String("");
	protected Integer progress = 0;
	
	UsecaseDownloadFile(String _name) {
		name = _name;
	}
	
	void setState(State _state) {
		state = _state;
	}
	public State getState() {
		return state;
	}
	
	public String getName() {
		return name;
	}
	
	void setProgress(int prog) {
		progress = prog;
	}

}
