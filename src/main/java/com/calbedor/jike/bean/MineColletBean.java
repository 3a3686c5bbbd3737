package com.calbedor.jike.bean;

import java.util.List;

/**
 * Answer of the favourite list: the collected news in data.
 */
public class MineColletBean {

    /**
     * Never initialised here, so it is null until the answer is mapped. Each entry is a
     * CollectBean.
     */
    public List<CollectBean> data;

    /**
     * One collected news.
     */
    public static class CollectBean extends MineCollectDataBean {
    }
}
