/*
 * Weather model in public fields: status and desc at the top, then a MyData with city, ganmao,
 * wendu, one Myyesterday and a list of Myforecast entries, all values as strings.
 */
package com.calbedor.jike.bean;

import java.util.List;

public class WeatherBean {

  public String status;
  public String desc;
  public MyData data;

  @Override
  public String toString() {
    // Prints only data and leaves out status and desc.
    return "WeatherBean{" +
        "data=" + data +
        '}';
  }

  /**
   * This is a non-static inner class, so each instance is tied to an enclosing WeatherBean, and
   * building one by hand needs an outer instance.
   */
  public class MyData {
    public String city;
    public String ganmao;
    public String wendu;

    public Myyesterday yesterday;//昨天

    public List<Myforecast> forecast;//预报

    @Override
    public String toString() {
      // Prints only the forecast list, leaving out city, ganmao, wendu and yesterday.
      return "MyData{" +
          "forecast=" + forecast +
          '}';
    }
  }

  public class Myforecast {
    public String date;
    public String high;
    public String fengli;
    public String low;
    public String fengxiang;
    public String type;

    @Override
    public String toString() {
      return "Myforecast{" +
          "date='" + date + '\'' +
          ", fengli='" + fengli + '\'' +
          ", fengxiang='" + fengxiang + '\'' +
          ", high='" + high + '\'' +
          ", low='" + low + '\'' +
          ", type='" + type + '\'' +
          '}';
    }
  }

  /**
   * 昨天的
   */
  public class Myyesterday {
    public String date;
    public String high;
    public String low;
    /**
     * Yesterday names its wind fields fx and fl, while Myforecast uses fengxiang and fengli, so
     * copying between the two means mapping the names.
     */
    public String fx;
    public String fl;
    public String type;
  }
}
