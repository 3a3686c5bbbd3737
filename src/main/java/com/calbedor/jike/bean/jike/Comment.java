/*
 * Holds one comment and its replies as CommentRelay entries in res. num and thumbnum are strings,
 * while ispass and count are ints.
 */
package com.calbedor.jike.bean.jike;

import java.util.List;

public class Comment {
    public String id;
    public String uname;
    public String time;
    public String text;
    public String img;
    public String isthumb;
    public String uid;
    public String num;
    public String thumbnum;
    public String type;
    public List<CommentRelay> res;
    public boolean isLocal;
    public int ispass;
    public int count;
}
