package com.quadalia.ip;

import java.util.HashMap;

import reflect.JsonTypeToken;

/**
 * Type token giving the parser the HashMap<String, Object> target for security responses.
 */
class SecurityMapToken extends JsonTypeToken<HashMap<String, Object>>
{
    public SecurityMapToken() {
        super();
    }
}
