/*
 * Holds a list of type and image string pairs in public fields, with MyimageString as a non-static
 * inner class.
 */
package com.calbedor.jike.bean;

import java.util.List;

public class WeatherTypeBean {


  public List<MyimageString> imageString;

  public class MyimageString {
    public String type;
    public String image;
  }
}
