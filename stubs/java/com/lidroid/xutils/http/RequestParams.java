// Replaces xUtils 2 (com.lidroid.xutils, not served): the body of a request, either an entity or form fields.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private static final String CHARSET = "UTF-8";

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private HttpEntity bodyEntity;

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    /** A form field; sent url-encoded (UTF-8) when no body entity is set. */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** The request headers set on these params (name to value). */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The body entity if one was set, else the form fields as a url-encoded entity, else null. */
    public HttpEntity getEntity() {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (bodyParams.isEmpty()) {
            return null;
        }
        try {
            StringBuilder form = new StringBuilder();
            for (String[] param : bodyParams) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param[0], CHARSET)).append('=');
                if (param[1] != null) {
                    form.append(URLEncoder.encode(param[1], CHARSET));
                }
            }
            return new StringEntity(form.toString(),
                    ContentType.create("application/x-www-form-urlencoded", CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
