/*
 * Holds three lists of cityItem records (sheng, shi, xian); each record keeps its area number,
 * parent number, level and name as strings.
 */
package com.calbedor.jike.bean.jike;

import java.util.ArrayList;

public class City{
    public ArrayList<cityItem> sheng;
    public ArrayList<cityItem> shi;
    public ArrayList<cityItem> xian;

    public class cityItem{
        public String areano;
        public String parentno;
        public String level;
        public String areaname;
    }
}
