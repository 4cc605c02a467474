/*
 * Holds one task's attributes and parameter groups and converts them into an HttpTask, PingTask or
 * PauseTask, chosen by the type string. Conversion first applies the name, label, code and
 * optional TaskParameter values common to all tasks, then reads the type's own groups. A missing
 * group or an unparsable value stops it with a ConfigException naming that item. Duration values
 * are multiplied by 1000, matching the millisecond setter setPauseMillis.
 */
package com.p3c.arat.engine;

import java.util.ArrayList;

class TaskConfig {
	private String name = "";
	private String type = "";
	private String title = "";
	private String note = "";
	private String orderNumber = "";
	
	private ArrayList<ParameterGroup> sections = new ArrayList<ParameterGroup>();

	TaskConfig(String name) {
		this.name = name;
	}

	void setType(String type) {
		this.type = type;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	void setNote(String note) {
		this.note = note;
	}

	/**
	 * First group with an exactly equal name, or null.
	 */
	ParameterGroup findSection(String name) {
		ParameterGroup currGroup = null;

		for (ParameterGroup group : sections) {
			if (group.getName().equals(name)) {
				currGroup = group;
				break;
			}
		}

		return currGroup;
	}

	void addSection(ParameterGroup section) {
		sections.add(section);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append("Task: ").append(name).append(", ").append(type).append(", ").append(title).append(", ").append(orderNumber).append(", ").append(note).append("\n");

		for (ParameterGroup p : sections) {
			b.append(p.toString());
		}

		return b.toString();
	}

	/**
	 * type is compared case-sensitively; any other value, such as http, returns null without
	 * throwing.
	 */
	AbstractTask toTask() throws ConfigException {
		AbstractTask task = null;

		if (type.equals("HTTP")) {
			HttpTask t = new HttpTask();
			task = t;
			applyCommonSettings(task);
			applyHttpSettings(t);
		}
		else if (type.equals("Ping")) {
			PingTask t = new PingTask();
			task = t;
			applyCommonSettings(task);
			applyPingSettings(t);
		}
		else if (type.equals("Pause")) {
			PauseTask t = new PauseTask();
			task = t;
			applyCommonSettings(task);
			applyPauseSettings(t);
		}

		return task;
	}
	
	/**
	 * Reads HttpIterations, HttpTimeouts and HttpSettings in that order; the first group that is
	 * missing throws before later ones are looked at.
	 */
	private void applyHttpSettings(HttpTask t) throws ConfigException {
		ParameterGroup g = findSection("HttpIterations");

		if (g == null) {
			throw new ConfigException("Missing HttpIterations");
		}

		try {
			t.setLimit(g.getInt("HttpNumberOfIterations"));
		}
		catch (Exception e) {
			throw new ConfigException("Malformed or missing HttpNumberOfIterations");
		}
		
		g = findSection("HttpTimeouts");
		
		if(g == null) {
			throw new ConfigException("Missing HttpTimeouts");
		}
		
		try {
			// A configured 30 becomes 30000; the same scaling applies to the other two timeouts.
			t.setSessionTimeout(g.getLong("HttpSessionTimeout") * 1000);
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing HttpSessionTimeout");
		}

		try {
			t.setSaTimeout(g.getLong("HttpSaTimeout") * 1000);
		}
		catch (Exception e) {
			throw new ConfigException("Malformed or missing HttpSaTimeout");
		}

		try {
			t.setDnsTimeout(g.getLong("HttpDnsTimeout") * 1000);
		}
		catch (Exception e) {
			throw new ConfigException("Malformed or missing HttpDnsTimeout");
		}
		
		g = findSection("HttpSettings");
		
		if(g == null) {
			throw new ConfigException("Missing HttpSettings");
		}
		
		try {
			// Matches ignoring case, so file download selects EDownload. Any other value throws
			// here, and the catch below rewraps it as the same error as a missing key.
			String val = g.getValue("HttpMode");
			
			if(val.equalsIgnoreCase("File Download")) {
				t.setMode(HttpTask.HttpTaskMode.EDownload);
			}
			else if(val.equalsIgnoreCase("File Upload")) {
				t.setMode(HttpTask.HttpTaskMode.EUpload);
			}
			else {
				throw new Exception();
			}
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing HttpMode");
		}
		
		try {
			t.setUrl(g.getValue("HttpRemoteUrl"));
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing HttpRemoteUrl");
		}
		
		try {
			t.setFilePath(g.getValue("HttpFile"));
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing HttpFile");
		}
	}
	
	/**
	 * Timeouts come from PingTimeouts and the remaining values from PingSettings; only the
	 * timeouts and PingPauseBetween are scaled by 1000.
	 */
	private void applyPingSettings(PingTask t) throws ConfigException {
		ParameterGroup g = findSection("PingTimeouts");
		
		if(g == null) {
			throw new ConfigException("Missing PingTimeouts");
		}
		
		try {
			t.setTimeout(g.getLong("PingTimeout") * 1000);
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingTimeout");
		}
		
		try {
			t.setDnsTimeout(g.getLong("PingDnsTimeout") * 1000);
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingDnsTimeout");
		}
		
		g = findSection("PingSettings");
		
		if(g == null) {
			throw new ConfigException("Missing PingSettings");
		}
		
		try {
			// The host is taken as given; no URL parsing happens here.
			t.setHost(g.getValue("PingRemoteUrl"));
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingRemoteUrl");
		}
		
		try {
			t.setPingCount(g.getInt("PingCount"));
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingCount");
		}
		
		try {
			t.setTtl(g.getInt("PingTtl"));
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingTtl");
		}
		
		try {
			t.setSendBufferSize(g.getInt("PingSendBufferSize"));
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingSendBufferSize");
		}
		
		try {
			t.setPause(g.getLong("PingPauseBetween") * 1000);
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PingPauseBetween");
		}
	}
	
	private void applyPauseSettings(PauseTask t) throws ConfigException {
		ParameterGroup g = findSection("PauseTiming");
		
		if(g == null) {
			throw new ConfigException("Missing PauseTiming");
		}
		
		try {
			// PauseDuration 2 gives a 2000 ms pause.
			t.setPauseMillis(g.getLong("PauseDuration") * 1000);
		} catch(Exception e) {
			throw new ConfigException("Malformed or missing PauseDuration");
		}
	}

	/**
	 * orderNumber becomes the task code, so an empty value fails. The TaskParameter group is
	 * optional. Inside it, a NumberFormatException becomes a ConfigException while a
	 * NullPointerException is skipped, and other exceptions propagate unchanged.
	 */
	private void applyCommonSettings(AbstractTask task) throws ConfigException {
		task.setName(name);
		task.setLabel(title);

		try {
			task.setCode(Integer.valueOf(orderNumber));
		}
		catch (NumberFormatException e) {
			throw new ConfigException("Malformed OrderNumber");
		}

		ParameterGroup taskParameter = findSection("TaskParameter");

		if (taskParameter != null) {
			try {
				// The value is passed to setCount unscaled, unlike the durations above.
				task.setCount(taskParameter.getInt("MinimumTaskDuration"));
			}
			catch (NumberFormatException e) {
				throw new ConfigException("Malformed MinimumTaskDuration");
			}
			catch (NullPointerException e) {
				// optional parameter not present
			}

			try {
				task.setFinished(taskParameter.getBoolean("CheckConnectivity"));
			}
			catch (NumberFormatException e) {
				throw new ConfigException("Malformed CheckConnectivity");
			}
			catch (NullPointerException e) {
				// optional parameter not present
			}
		}
	}
}
