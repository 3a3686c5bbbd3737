/*
 * Holds one reply entry as eleven string fields, all null until set; Comment collects these in its
 * res list.
 */
package com.calbedor.jike.bean.jike;

public class CommentRelay {

    public String recuname;
    public String recuid;
    public String retime;
    public String retext;
    public String reuname;
    public String reuid;
    public String reid;
    public String reimg;
    public String isthumb;
    public String retype;
    public String thumbnum;
}
