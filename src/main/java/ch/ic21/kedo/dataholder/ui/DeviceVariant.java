package ch.ic21.kedo.dataholder.ui;

import java.io.Serializable;
import java.util.List;

/**
 * A variant of a device (memory, color, keyboard).
 */
public class DeviceVariant implements Serializable {

	/**
	 * Fixed id for serialization. The lists must be serializable instances for a variant to
	 * serialize.
	 */
	private static final long serialVersionUID = -859391285774536998L;

	/** Image id for this variant */
	public String imageId;

	/** Color code to represent the device in UI code */
	public int colourCode;

	/** The memory of your device, free text to be displayed in UI */
	public String memory;

	/** The color of your device, free text to be displayed in UI */
	public String color;

	/** The keyboard of your device, free text to be displayed in UI */
	public String keyboard;

	/** ids of the suppliers available for this variant */
	public List<Long> availableSupplierIds;

	/**
	 * list of all corresponding variant ids
	 */
	public List<Long> variantIds;
}
