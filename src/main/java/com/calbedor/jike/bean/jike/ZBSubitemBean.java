package com.calbedor.jike.bean.jike;

/**
 * One entry of a live broadcast (AE1015 "news"): a video item, with a picture only when it has
 * no video path.
 */
public class ZBSubitemBean extends VideoBean {

    /**
     * Fixes the serial form of this subclass, which adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
