package com.quadalia.ip;

import java.util.HashMap;

import reflect.JsonTypeToken;

/**
 * Type token giving the parser the HashMap<String, Object> target for the main response.
 */
class IpInfoMapToken extends JsonTypeToken<HashMap<String, Object>>
{
    public IpInfoMapToken() {
        super();
    }
}
