package com.calbedor.jike.bean.jike;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Answer of the login, register and password calls. Some screens map the whole decrypted answer,
 * whose body is then the payload itself; getBody gives it as text either way ("true" on success, "" when absent),
 * and getUserid / getPhone fall back to the payload's fields when the answer was mapped whole.
 */
public class Login {

    private String token;
    private String userid;
    private String phone;
    /**
     * Kept as a raw element because the body is sometimes a plain value and sometimes an object.
     */
    private JsonElement body;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        // A top-level userid wins. The body is consulted only when the field is null.
        return userid != null ? userid : payload("userid");
    }

    public String getPhone() {
        return phone != null ? phone : payload("phone");
    }

    public String getBody() {
        if (body == null || body.isJsonNull()) {
            return "";
        }
        // A string primitive yields its value unquoted. An object or array yields its JSON text,
        // e.g. {"userid":"7"}.
        return body.isJsonPrimitive() ? body.getAsString() : body.toString();
    }

    /** A field of the body when it is (or holds as text) a JSON object, else null. */
    private String payload(String field) {
        String text = getBody().trim();
        // Only an object body can hold fields, so "true" or "" returns null.
        if (!text.startsWith("{")) {
            return null;
        }
        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
        // A field holding JSON null counts as absent. Any other value comes back as text.
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
