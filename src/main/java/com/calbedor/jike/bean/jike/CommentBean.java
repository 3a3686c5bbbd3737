/*
 * Holds one page of comments: the replys list, a total count and a pagetime string.
 */
package com.calbedor.jike.bean.jike;

import java.util.List;

public class CommentBean {
    public String pagetime;
    public List<Comment> replys;
    public int total;
}
