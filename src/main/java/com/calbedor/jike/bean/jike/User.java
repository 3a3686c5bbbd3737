package com.calbedor.jike.bean.jike;

/**
 * User info as the server sends it (nickname, and headimg as a Base64 picture); the stored
 * fields come from the local user record it extends.
 */
public class User extends com.calbedor.jike.bean.User {

    /**
     * The Base64 picture text as the server sends it, separate from the stored headimage field.
     */
    private String headimg;

    public String getHeadimg() {
        return headimg;
    }
}
