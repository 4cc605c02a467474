package ch.ic21.colossus.api;

import ch.ic21.colossus.api.enums.ApiEnum;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.colossus.api.exception.ApiAccessDeniedException;
import ch.ic21.colossus.api.exception.ApiDeprecatedException;
import ch.ic21.colossus.api.exception.ApiDuplicateException;
import ch.ic21.colossus.api.exception.ApiInternalException;
import ch.ic21.colossus.api.exception.ApiNotFoundException;
import ch.ic21.colossus.api.exception.ApiParseException;
import ch.ic21.colossus.api.exception.ApiRemoteDataVersionException;
import ch.ic21.colossus.api.exception.ApiValidationException;

/**
 * Wire status codes. Each code must be unique, because fromCode returns the first constant whose
 * code matches. A null exception class leaves the decoders with no class for a payload under that
 * status.
 */
public enum ApiStatus implements ApiEnum {
	/** no exception scenario */
	OK(0, null),
	/** an internal error occured during processing */
	INTERNAL_EXCEPTION(-1, ApiInternalException.class),
	/** an access denied exception occured during processing */
	ACCESS_DENIED_EXCEPTION(-2, ApiAccessDeniedException.class),
	/** a record was not found */
	NOT_FOUND_EXCEPTION(-3, ApiNotFoundException.class),
	/** a validation error occured */
	VALIDATION_EXCEPTION(-4, ApiValidationException.class),
	/** a parse exception occured */
	PARSE_EXCEPTION(-5, ApiParseException.class),
	/** a duplicate exception occured */
	DUPLICATE_EXCEPTION(-6, ApiDuplicateException.class),
	/** deprecated API engine enpoint exception **/
	DEPRECATED_EXCEPTION(-7, ApiDeprecatedException.class),
	/** invalid Remote data version exception occured */
	REMOTE_DATA_VERSION_EXCEPTION(-20, ApiRemoteDataVersionException.class),
	/** remote communication error occurred */
	REMOTE_COMMS_EXCEPTION(-1000, null),
	/** error in client implementation occurred */
	LOCAL_EXCEPTION(-1001, null);

	/** numeric status code */
	private final int code;

	/** exception class to map ApiStatus to respective ApiException */
	private final Class<? extends ApiAbstractException> exClass;

	ApiStatus(int code, Class<? extends ApiAbstractException> exClass) {
		this.code = code;
		this.exClass = exClass;
	}

	/**
	 * Get numeric status code
	 */
	@Override
	public int getCode() {
		return code;
	}

	/**
	 * Return the ApiStatus from a given code
	 *
	 * @param code
	 *            the numeric code of the ApiStatus to be returned
	 * @return the ApiStatus corresponding to the code
	 * @throws IndexOutOfBoundsException
	 *             if there is no match
	 */
	public static ApiStatus fromCode(int code) {
		// Linear scan over all constants. An unmatched code, such as -8 or 1, throws
		// IndexOutOfBoundsException instead of returning null.
		for (ApiStatus apiStatus : ApiStatus.values()) {
			if (apiStatus.getCode() == code) {
				return apiStatus;
			}
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public String getKey() {
		return super.name();
	}

	/**
	 * Get exception class
	 */
	public Class<? extends ApiAbstractException> getExClass() {
		return exClass;
	}

	@Override
	public String getTranslationKey() {
		// toString returns the constant name here, e.g.
		// colossus.enum.apiStatus.NOT_FOUND_EXCEPTION.
		return "colossus.enum.apiStatus." + this.toString();
	}

	@Override
	public int generateEtag() {
		// String.hashCode is fixed by the language, so the tag is the same on every run and
		// changes only when a constant is renamed.
		return super.name().hashCode() + 19;
	}
}
