/*
 * Marker type for request and response payloads; adds nothing beyond Serializable.
 */
package ch.ic21.colossus.api;

import java.io.Serializable;

public interface ApiData extends Serializable
{
}
