package com.calbedor.jike.bean.jike;

import com.google.gson.JsonElement;

/**
 * Answer of the login, register and password calls. Some screens map the whole decrypted answer,
 * whose body is then the payload itself; getBody gives it as text either way ("true" on success, "" when absent).
 */
public class Login {

    private String token;
    private String userid;
    private String phone;
    private JsonElement body;

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getPhone() {
        return phone;
    }

    public String getBody() {
        if (body == null || body.isJsonNull()) {
            return "";
        }
        return body.isJsonPrimitive() ? body.getAsString() : body.toString();
    }
}
