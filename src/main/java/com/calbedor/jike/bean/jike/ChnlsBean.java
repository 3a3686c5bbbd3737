/*
 * Groups channels, each with info blocks that reuse Chnl.New for their news items.
 */
package com.calbedor.jike.bean.jike;

import java.util.List;

public class ChnlsBean {
	
	public List<Chnal> chnls;
	
	/**
	 * Non-static inner class, so creating one in code needs an enclosing ChnlsBean.
	 */
	public class Chnal{
		public String chnlid;
		public String chnlpic;
		public String chnlurl;
		public String identi;
		public String name;
		public String type;
		public List<Info> infos;
		public class Info{
			public String infochnlid;
			public List<Chnl.New> news;
		}
	}

}
