/*
 * Holds a document's url, file, images, outline picture, counts and text, all as strings.
 */
package com.calbedor.jike.bean.jike;

public class ZhuanTiBean {

    public String docpuburl;
    public String file;
    public String imgs;
    public String outlinepic;
    public String praise;
    public String reply;
    public String share;
    public String title;
    public String summary;

	/**
	 * outlinepic and summary are not printed.
	 */
	@Override
	public String toString() {
		return "ZhuanTiBean{" +
				"docpuburl='" + docpuburl + '\'' +
				", file='" + file + '\'' +
				", imgs='" + imgs + '\'' +
				", praise='" + praise + '\'' +
				", reply='" + reply + '\'' +
				", share='" + share + '\'' +
				", title='" + title + '\'' +
				'}';
	}
}
