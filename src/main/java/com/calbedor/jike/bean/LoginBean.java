/*
 * Holds a login response: a result flag and a message, plus a nested data object carrying an auth
 * value and a user-info object. Each level has a toString that prints its own fields and the level
 * below.
 */
package com.calbedor.jike.bean;

/**
 * 登陆Bean，
 */

public class LoginBean {

	/**
	 * These are public fields with no accessors. data and its userinfo stay null unless set, and
	 * toString then prints null for them.
	 */
	public boolean result;
	public String msg;
	public DataBean data;

    @Override
    public String toString() {
        return "LoginBean [result=" + result + ", msg=" + msg + ", data="
                + data + "]";
    }
    /**
     * DataBean and InfoBean are inner classes, not static nested ones, so creating one directly
     * needs an enclosing instance, as in loginBean.new DataBean().
     */
    public class DataBean {
        public String auth;
        public InfoBean userinfo;
        @Override
        public String toString() {
            return "DataBean [auth=" + auth + ", userinfo=" + userinfo + "]";
        }
        public class InfoBean {
            public String avatar;// 头像Url
            public String avatar128;
            public String avatar256;
            public String avatar32;
            public String avatar512;
            public String avatar64;
            public String email;
            public String fans;
            public String mobile;// 手机号
            public String nickname;// 昵称
            public String real_nickname;// 真实名字
            public String title;
            public String uid;
            public String username;
            @Override
            public String toString() {
                return "InfoBean [avatar=" + avatar + ", avatar128=" + avatar128
                        + ", avatar256=" + avatar256 + ", avatar32=" + avatar32
                        + ", avatar512=" + avatar512 + ", avatar64=" + avatar64
                        + ", email=" + email + ", fans=" + fans + ", mobile="
                        + mobile + ", nickname=" + nickname
                        + ", real_nickname=" + real_nickname + ", title="
                        + title + ", uid=" + uid + ", username=" + username
                        + "]";
            }
        }
    }
}
