/*
 * Holds a response with a result flag, a message and a list of CommentBean records. Each record
 * carries comment and item ids, a status, cid and cname, a type, author and publisher, and title,
 * image and link fields.
 */
package com.calbedor.jike.bean;

import java.util.ArrayList;

public class MineCommentBean {
    public boolean result;
    public String msg;
    /**
     * data is null until set, so check it before iterating.
     */
    public ArrayList<CommentBean> data;

    /**
     * CommentBean is a non-static inner class, so creating one needs an enclosing MineCommentBean
     * instance. Its fields are public, and only publisher, title and imgurl also have getters and
     * setters.
     */
    public class CommentBean {
        public String comment_id;
        public String docid;
        public String uid;
        public String create_time;
        public String status;
        public String cid;
        public String cname;
        public String type;
        public String author;
        public String publisher;
        public String title;
        public String imgurl;
        public String url;

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        @Override
        public String toString() {
            return "CollectBean [comment_id=" + comment_id + ", docid=" + docid
                    + ", uid=" + uid + ", create_time=" + create_time
                    + ", status=" + status + ", cid=" + cid + ", cname=" + cname
                    + ", type=" + type + ", author=" + author + ", publisher="
                    + publisher + ", title=" + title + ", imgurl=" + imgurl
                    + ", url=" + url + "]";
        }
    }
}
