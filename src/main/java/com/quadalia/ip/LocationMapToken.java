/*
 * Gson type token for HashMap<String, Object>, used when decoding the location response.
 */
package com.quadalia.ip;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class LocationMapToken extends TypeToken<HashMap<String, Object>>
{
    public LocationMapToken() {
        super();
    }
}
