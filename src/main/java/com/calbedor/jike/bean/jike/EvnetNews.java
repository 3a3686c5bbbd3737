package com.calbedor.jike.bean.jike;

/**
 * EventBus message: index says what changed (2 = font size, 88 = user info), name carries the
 * value.
 */
public class EvnetNews {

    private String name;
    /**
     * Receivers switch on this value. The documented values are 2 and 88.
     */
    private int index;

    public EvnetNews(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
