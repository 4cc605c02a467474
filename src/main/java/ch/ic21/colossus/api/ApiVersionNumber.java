/*
 * Two API version markers, V1 and V2, with no behavior.
 */
package ch.ic21.colossus.api;

public enum ApiVersionNumber {
    V1, V2;
}
