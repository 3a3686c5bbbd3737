/*
 * Models a channel and its lists of news items as a Serializable tree: Chnl holds lists of the
 * nested New type, and each New may carry an ADBean. The outer class keeps four lists of New
 * (news, shares, collects and visiteds) beside the paging values total and pagetime. Fields are
 * public and also have getters and setters, so callers may use either form; both read and write
 * the same field.
 */
package com.calbedor.jike.bean.jike;

import java.io.Serializable;
import java.util.List;

public class Chnl implements Serializable {
    public String rid;
    public String chnlid;
    public String chnlname;
    public String chnlpic;
    public String identi;
    public String img;
    public String summary;
    public String resumecid;
    public int resumectype;
    public String newcid;
    public int hasimg;
    public int isnewchnl;
    public String newsid;
    public String newtype;
    public String pid;
    public int praise;
    public int reply;
    public int share;
    public int type;
    public int updatetotal;
    public String name;
    public String chnlurl;

    /**
     * Prints the news list through New.toString, which shows only the type fields and the title.
     * chnlpic, identi, updatetotal, chnlurl, shares, collects, visiteds and pagetime are left out.
     */
    @Override
    public String toString() {
        return "Chnl{" +
                "rid='" + rid + '\'' +
                ", chnlid='" + chnlid + '\'' +
                ", chnlname='" + chnlname + '\'' +
                ", img='" + img + '\'' +
                ", summary='" + summary + '\'' +
                ", resumecid='" + resumecid + '\'' +
                ", resumectype=" + resumectype +
                ", newcid='" + newcid + '\'' +
                ", hasimg=" + hasimg +
                ", isnewchnl=" + isnewchnl +
                ", newsid='" + newsid + '\'' +
                ", newtype='" + newtype + '\'' +
                ", pid='" + pid + '\'' +
                ", praise=" + praise +
                ", reply=" + reply +
                ", share=" + share +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", news=" + news +
                ", total=" + total +
                '}';
    }

    /**
     * Each list field here stays null until it is assigned, because no initialiser or constructor
     * creates it.
     */
    public List<New> news;
    public int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    
    public  List<New> shares;
    
    public List<New> getShares() {
		return shares;
	}

	public void setShares(List<New> shares) {
		this.shares = shares;
	}

    /**
     * Starts as an empty string rather than null, so reading it before any set returns "".
     */
    public String pagetime = "";

    public String getPagetime() {
		return pagetime;
	}

	public void setPagetime(String pagetime) {
		this.pagetime = pagetime;
	}

    public List<New> collects;

    public List<New> getCollects() {
		return collects;
	}

	public void setCollects(List<New> collects) {
		this.collects = collects;
	}

    public List<New> visiteds;

    public List<New> getVisiteds() {
		return visiteds;
	}

	public void setVisiteds(List<New> visiteds) {
		this.visiteds = visiteds;
	}

    /**
     * Static nested so it can be built and serialized without an enclosing Chnl.
     */
    public static class New implements Serializable{


		/**
		 * Null unless set.
		 */
		public ADBean adbean;
		public ADBean getAdbean() {
			return adbean;
		}

		public void setAdbean(ADBean adbean) {
			this.adbean = adbean;
		}


		public String img;
        public boolean flag_checked;
        public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public boolean isFlag_checked() {
			return flag_checked;
		}

		public void setFlag_checked(boolean flag_checked) {
			this.flag_checked = flag_checked;
		}

        public String summary;
        public String getColtime() {
			return coltime;
		}

		public void setColtime(String coltime) {
			this.coltime = coltime;
		}

		public String coltime;
        
        public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int type;
        public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		/**
		 * newsid and newid are distinct fields with their own getters, and nothing keeps them in
		 * sync.
		 */
		public String newsid;
        public String id;
        public String chnlid;
        /**
         * sharetime and puburl start as empty strings, while the other String fields in New start
         * as null.
         */
        public String sharetime = "";
        public String puburl = "";
        public String newtitle;
        public int newtype;
        public String docpuburl;
        public String msg;
        public String docid;
        
        /**
         * show and clicknum default to 0. clicknum has a setter but no getter, so reads use the
         * field directly.
         */
        public int show;
        public int clicknum;
        
        public String getSharetime() {
			return sharetime;
		}

		public void setSharetime(String sharetime) {
			this.sharetime = sharetime;
		}

		public int imgnum;

		public int type2;
        
        
        
        public int getType2() {
			return type2;
		}

		public void setType2(int type2) {
			this.type2 = type2;
		}

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}

		public String getDocid() {
			return docid;
		}

		public void setDocid(String docid) {
			this.docid = docid;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getChnlid() {
			return chnlid;
		}

		public String getNewtitle() {
			return newtitle;
		}

		public void setNewtitle(String newtitle) {
			this.newtitle = newtitle;
		}
		
		public int getThird() {
			return third;
		}

		public void setThird(int third) {
			this.third = third;
		}
		
		public String getPuburl() {
			return puburl;
		}

		public void setPuburl(String puburl) {
			this.puburl = puburl;
		}

		public void setChnlid(String chnlid) {
			this.chnlid = chnlid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getNewid() {
			return newid;
		}

		public void setNewid(String newid) {
			this.newid = newid;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		/**
		 * Reads and writes the capitalised Newtype field, not the lowercase newtype field declared
		 * above. They are separate ints, so a value stored in newtype is not returned here.
		 */
		public int getNewtype() {
			return Newtype;
		}

		public void setNewtype(int newtype) {
			Newtype = newtype;
		}

		public int Newtype;
        public String title;
        public String createTime;
        public void setClicknum(int clicknum) {
			this.clicknum = clicknum;
		}
        
		@Override
		public String toString() {
			// Prints both Newtype and newtype because they can hold different values; ids, urls
			// and the other fields are left out.
			return "New{Newtype=" + Newtype + ", newtype=" + newtype
					+ ", type=" + type + ", title='" + title + "'}";
		}

		public String source;

		public boolean isClick;
		public String videopath;
		public String videoid;
		public String videoimg;
		/**
		 * Under JavaBean naming, this pair forms a boolean property called click, not isClick.
		 */
		public boolean isClick() {
			return isClick;
		}

		public void setClick(boolean isClick) {
			this.isClick = isClick;
		}

		public int third;

        public String id2;

        public String originaltitle;

        public String editor;

        public String oradd;

        public String pubtime;
        
        public String picture;

        public String reply;

        public String praise;

        public String share;

        public String imgs;

        public String link;

        public String msgcode;

        public String outlinepic;

        public String thumbnum;

        /**
         * relnum and imgnum are ints, while reply, praise and share are Strings here; the outer
         * Chnl keeps praise, reply and share as ints.
         */
        public int relnum;

        public String content;

        public String sourcepic;

        public String advurl;

        public String newid;
    }
}
