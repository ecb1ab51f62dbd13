/*
 * Gson type token for HashMap<String, Object>, used when decoding the IP info response.
 */
package com.quadalia.ip;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

class IpInfoMapToken extends TypeToken<HashMap<String, Object>>
{
    public IpInfoMapToken() {
        super();
    }
}
