/*
 * Contract every enum here fulfils: numeric code, key, translation key and etag.
 */
package ch.ic21.colossus.api.enums;

import ch.ic21.colossus.api.ApiData;

public interface ApiEnum extends ApiData {

    int getCode();
    
    String getKey();
    
    String getTranslationKey();
    
    int generateEtag();
    
}
