/*
 * Holds an Android ImageView and a title in public fields; toString prints the view's own
 * toString.
 */
package com.calbedor.jike.bean;

import android.widget.ImageView;

public class RongMeiBean {

  public ImageView pic;
  public String title;

  @Override
  public String toString() {
    return "RongMeiBean{" +
        "pic=" + pic +
        ", title='" + title + '\'' +
        '}';
  }
}
