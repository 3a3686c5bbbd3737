/*
 * Wraps a response as a Header object, a body kept as a raw string, and a cc string.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

public class MainBean extends BaseBean {

	public Header header;

	public String body;

	public String cc;

    @Override
    public String toString() {
        return "MainBean{" +
                "header=" + header +
                ", body='" + body + '\'' +
                ", cc='" + cc + '\'' +
                '}';
    }
}
