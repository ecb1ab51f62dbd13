package com.quadalia.ip;

import java.util.HashMap;

import reflect.JsonTypeToken;

/**
 * Type token giving the parser the HashMap<String, Object> target for location responses.
 */
class LocationMapToken extends JsonTypeToken<HashMap<String, Object>>
{
    public LocationMapToken() {
        super();
    }
}
