/*
 * Extends BaseBean with one private int total, which is visible only inside this class.
 */
package com.calbedor.jike.bean.jike;

import com.calbedor.jike.base.BaseBean;

public class Collection extends BaseBean{
	private int total;

}
