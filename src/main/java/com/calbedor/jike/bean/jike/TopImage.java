/*
 * Holds an image string and its caption text, plus optional newtype, newid, appdesc and appfile
 * values.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

public class TopImage extends BaseBean {

	public String newid;
	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String newtype;
	
	public String getNewtype() {
		return newtype;
	}

	public void setNewtype(String newtype) {
		this.newtype = newtype;
	}

	public String appdesc;
	
	public String getAppdesc() {
		return appdesc;
	}

	public void setAppdesc(String appdesc) {
		this.appdesc = appdesc;
	}

	public String appfile;
	
	public String getAppfile() {
		return appfile;
	}

	public void setAppfile(String appfile) {
		this.appfile = appfile;
	}

	/**
	 * The field name is capitalised; getImage and setImage read and write it.
	 */
	public String Image;

	public String imagetext;
	
	/**
	 * There is no no-arg constructor, so every instance needs at least an image and a text. This
	 * form leaves newtype, newid, appdesc and appfile null.
	 */
	public TopImage(String image, String text) {
		super();
		Image = image;
		imagetext = text;
	}
	
	/**
	 * Also sets newtype and newid; appdesc and appfile stay null until their setters are called.
	 */
	public TopImage(String image, String text, String newtype, String newid) {
		super();
		Image = image;
		imagetext = text;
		this.newtype = newtype;
		this.newid = newid;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getImagetext() {
		return imagetext;
	}

	public void setImagetext(String imagetext) {
		this.imagetext = imagetext;
	}

}
