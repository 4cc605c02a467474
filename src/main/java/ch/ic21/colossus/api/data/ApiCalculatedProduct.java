package ch.ic21.colossus.api.data;

/**
 * A full result item of a comparison. It carries no more than its summary here.
 */
public class ApiCalculatedProduct extends ApiCalculatedProductSummary {

	private static final long serialVersionUID = 1690520841306145373L;
}
