/*
 * Collects one sequence's attributes as raw strings, together with its parameter groups and task
 * configs, and turns them into a TaskSequence only when the enabled flag reads true in any letter
 * case.
 */
package com.p3c.arat.engine;

import java.util.ArrayList;
import java.util.Locale;

class SequenceConfig {
	private String name = "";
	private String title = "";
	private String enabled = "";
	private String orderNumber = "";
	private String comment = "";

	private ArrayList<ParameterGroup> sections = new ArrayList<ParameterGroup>();
	private ArrayList<TaskConfig> tasks = new ArrayList<TaskConfig>();

	SequenceConfig(String name) {
		this.name = name;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the first group whose name matches exactly, or null.
	 */
	ParameterGroup findSection(String name) {
		ParameterGroup currGroup = null;

		if (sections != null) {
			for (ParameterGroup group : sections) {
				if (group.getName().equals(name)) {
					currGroup = group;
					break;
				}
			}
		}

		return currGroup;
	}

	void addSection(ParameterGroup section) {
		if (sections == null) {
			sections = new ArrayList<ParameterGroup>();
		}

		sections.add(section);
	}

	void addTask(TaskConfig task) {
		if (tasks == null) {
			tasks = new ArrayList<TaskConfig>();
		}

		tasks.add(task);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append("Sequence: ").append(name).append(", ").append(title).append(", ").append(enabled).append(", ").append(orderNumber).append(", ").append(comment).append("\n");

		for (ParameterGroup group : sections) {
			b.append(group.toString());
		}

		for (TaskConfig task : tasks) {
			b.append(task.toString());
		}

		return b.toString();
	}

	/**
	 * Returns null when enabled is anything but TRUE ignoring case, including the empty default.
	 * Otherwise orderNumber becomes the priority, the SequenceIterations group must exist and
	 * supply the repeat count, and tasks are converted in list order.
	 */
	TaskSequence toSequence() throws ConfigException {
		if (enabled.toUpperCase(Locale.US).equals("TRUE")) {
			TaskSequence ts = new TaskSequence();

			ts.setName(name);
			ts.setTag(title);

			try {
				// "3" gives 3; an empty or non-numeric value makes valueOf throw, which is
				// reported as a ConfigException.
				ts.setPriority(Integer.valueOf(orderNumber));
			}
			catch (Exception e) {
				throw new ConfigException("Malformed OrderNumber");
			}

			ParameterGroup g = findSection("SequenceIterations");

			if (g == null) {
				throw new ConfigException("Missing SequenceIterations");
			}

			try {
				ts.setRepeatCount(g.getInt("SequenceNumberOfIterations"));
			}
			catch (Exception e) {
				throw new ConfigException("Malformed or missing SequenceNumberOfIterations");
			}

			// A ConfigException from any task aborts the whole sequence.
			for (TaskConfig task : tasks) {
				ts.addTask(task.toTask());
			}

			return ts;
		}

		return null;
	}
}
