package com.calbedor.jike.bean;

/**
 * A column as the column lists keep it: the channel item plus its local row id and the time it
 * was last updated. -1 marks a value that is not known.
 */
public class MyColumn extends XinWenChannelItem {

    private int localId;
    private long updateTime;

    /**
     * localId and updateTime live only in this class. id, orderId, name and selected go to the
     * channel item. Pass -1 for any value that is not known.
     */
    public MyColumn(int localId, long updateTime, int id, int orderId, String name, int selected) {
        this.localId = localId;
        this.updateTime = updateTime;
        setId(id);
        setOrderId(orderId);
        setName(name);
        setSelected(selected);
    }

    @Override
    public String toString() {
        // Prints the local fields first, then the channel item's own text.
        return "MyColumn{" +
                "localId=" + localId +
                ", updateTime=" + updateTime +
                ", " + super.toString() +
                '}';
    }
}
