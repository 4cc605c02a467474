package ch.ic21.colossus.api.data;

/**
 * Declares no methods, so implementing it only tags a type.
 */
public interface IApiMobileDeal {

}
