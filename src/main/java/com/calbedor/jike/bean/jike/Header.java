package com.calbedor.jike.bean.jike;

import java.io.Serializable;

/**
 * Header of a server answer; error holds the result code, "0000" meaning success.
 */
public class Header implements Serializable {

    /**
     * Compare as text with "0000", not as a number. It is null when the answer has no error field.
     */
    public String error;

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Header{" +
                "error='" + error + '\'' +
                '}';
    }
}
