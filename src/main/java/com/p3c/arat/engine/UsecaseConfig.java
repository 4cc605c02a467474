/*
 * Holds one usecase's attributes, parameter groups, sequence configs and optional meta tags, and
 * builds a Usecase from them. toUsecase requires the MetaInfoSettings and MeasurementSettings
 * groups, copies their values into the Usecase, derives the repeat count, appends each enabled
 * sequence and flattens the meta tags.
 */
package com.p3c.arat.engine;

import java.util.ArrayList;

class UsecaseConfig {
	private String name = "";
	private String type = "";
	private String description = "";
	private String orderNumber = "";
	private String group = "";
	private String category = "";
	private String folder = "";

	private ArrayList<ParameterGroup> sections = new ArrayList<ParameterGroup>();
	private ArrayList<SequenceConfig> sequences = new ArrayList<SequenceConfig>();
	/**
	 * Stays null until setTaskGroups is called; until then toUsecase adds no meta tags.
	 */
	private ArrayList<MetaTag> taskGroups = null;

	UsecaseConfig(String name) {
		this.name = name;
	}

	void setType(String type) {
		this.type = type;
	}

	void setDescription(String description) {
		this.description = description;
	}

	void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	void setGroup(String group) {
		this.group = group;
	}

	void setCategory(String category) {
		this.category = category;
	}

	void setFolder(String folder) {
		this.folder = folder;
	}

	void addSection(ParameterGroup section) {
		sections.add(section);
	}

	/**
	 * First exact name match, or null.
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

	void addSequence(SequenceConfig sequence) {
		sequences.add(sequence);
	}

	void setTaskGroups(ArrayList<MetaTag> taskGroups) {
		this.taskGroups = taskGroups;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();

		b.append("Usecase: ").append(name).append(", ").append(type).append(", ").append(description).append(", ").append(orderNumber).append(", ").append(group).append(", ").append(category).append(", ").append(folder).append("\n");

		for (ParameterGroup p : sections) {
			b.append(p.toString());
		}

		for (SequenceConfig s : sequences) {
			b.append(s.toString());
		}

		return b.toString();
	}

	/**
	 * name goes to setCode and orderNumber to setName as written. Each MetaInfoSettings key is
	 * required, and the first that fails stops conversion with a ConfigException naming it.
	 */
	public Usecase toUsecase() throws ConfigException {
		Usecase u = new Usecase();

		u.setCode(name);
		u.setName(orderNumber);

		ParameterGroup g = findSection("MetaInfoSettings");

		if (g == null) {
			throw new ConfigException("Missing MetaInfoSettings");
		}

		try {
			u.setLabel(g.getValue("Project"));
		}
		catch (Exception e) {
			throw new ConfigException("Missing Project");
		}

		try {
			u.setVisibleName(g.getValue("CampaignNumber"));
		}
		catch (Exception e) {
			throw new ConfigException("Missing CampaignNumber");
		}

		try {
			u.setDescription(g.getValue("SystemNumber"));
		}
		catch (Exception e) {
			throw new ConfigException("Missing SystemNumber");
		}

		try {
			u.setType(g.getValue("Country"));
		}
		catch (Exception e) {
			throw new ConfigException("Missing Country");
		}

		try {
			u.setDefaultValue(g.getValue("CountryShort"));
		}
		catch (Exception e) {
			throw new ConfigException("Missing CountryShort");
		}

		try {
			u.setSemaphore(g.getValue("Client"));
		}
		catch (Exception e) {
			throw new ConfigException("Missing Client");
		}

		g = findSection("MeasurementSettings");

		if (g == null) {
			throw new ConfigException("Missing MeasurementSettings");
		}

		try {
			// Infinite looping stores 0. Otherwise 1 is only a placeholder, replaced below by
			// UsecaseIterations, so false with 10 iterations gives 10.
			u.setRepeatCount(g.getBoolean("UsecaseLoopInfinite") ? 0 : 1);
		}
		catch (Exception e) {
			throw new ConfigException("Malformed or missing UsecaseLoopInfinite");
		}

		try {
			u.setActive(g.getBoolean("EnableGPS"));
		}
		catch (Exception e) {
			throw new ConfigException("Malformed or missing EnableGPS");
		}

		// a repeat count of 0 means infinite looping
		if (u.getRepeatCount() != 0) {
			// UsecaseIterations is read only when looping is finite, so it may be absent for
			// infinite usecases.
			try {
				u.setRepeatCount(g.getInt("UsecaseIterations"));
			}
			catch (Exception e) {
				throw new ConfigException("Malformed or missing UsecaseIterations");
			}
		}

		// Disabled sequences, for which toSequence returns null, are skipped; the rest are
		// inserted in list order, and a ConfigException from any sequence propagates.
		for (SequenceConfig s : sequences) {
			if (s.toSequence() != null) {
				u.insertTask(s.toSequence());
			}
		}

		if (taskGroups != null) {
			for (MetaTag t : taskGroups) {
				// Each MetaTag expands into a list of MetaTagValues, and each of those is added to
				// the usecase individually.
				ArrayList<MetaTagValues> mtvs = t.toMetaTagValues();

				for (MetaTagValues mtv : mtvs) {
					u.addMetaTag(mtv);
				}
			}
		}

		return u;
	}
}
