/*
 * Holds a page of shared items: total, a shares list of inner Shares records, and a pagetime
 * string that starts empty. Shares is a non-static inner class, so building one in code needs an
 * enclosing ShareBean instance. Fields are public and also have getters and setters that read and
 * write the same fields.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

import java.util.List;

public class ShareBean extends BaseBean{
    public int total;
    /**
     * Null until set; unlike pagetime, it has no initial value.
     */
    public List<Shares> shares;
    public String pagetime = "";

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Shares> getShares() {
        return shares;
    }

    public void setShares(List<Shares> shares) {
        this.shares = shares;
    }

	public String getPagetime() {
		return pagetime;
	}

	public void setPagetime(String pagetime) {
		this.pagetime = pagetime;
	}

    /**
     * Every String field here starts as "", so its getter returns an empty string rather than null
     * unless null is set explicitly; newtype and third start at 0.
     */
    public class Shares{

        /**
         * These accessors read third and puburl, which are declared below; Chnl.New has the same
         * pair.
         */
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

		public String summary = "";
    	public String id = "";
    	public String title = "";
    	public String sharetime = "";
    	public int newtype;
    	public String img = "";
    	public String chnlid = "";
    	public String puburl = "";
    	public int third;
    	public String newid = "";

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSharetime() {
            return sharetime;
        }

        public void setSharetime(String sharetime) {
            this.sharetime = sharetime;
        }

        public int getNewtype() {
            return newtype;
        }

        public void setNewtype(int newtype) {
            this.newtype = newtype;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getChnlid() {
            return chnlid;
        }

        public void setChnlid(String chnlid) {
            this.chnlid = chnlid;
        }

		public String getNewid() {
			return newid;
		}

		public void setNewid(String newid) {
			this.newid = newid;
		}

    }
}
