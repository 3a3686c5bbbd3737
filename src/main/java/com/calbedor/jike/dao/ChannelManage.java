package com.calbedor.jike.dao;

import android.database.SQLException;

import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the channels in the channel table, split into the user's channels and the others.
 */
public class ChannelManage {

    /**
     * Replaced whenever getManage is given a different helper.
     */
    public static ChannelManage channelManage;
    private final SQLHelper sqlHelper;
    private ChannelDao channelDao;

    private ChannelManage(SQLHelper sqlHelper) throws SQLException {
        this.sqlHelper = sqlHelper;
        channelDao = new ChannelDao(sqlHelper.getContext());
    }

    /**
     * The instance for the app's database helper (one per helper, the app has one).
     */
    public static ChannelManage getManage(SQLHelper sqlHelper) throws SQLException {
        // Compared by identity: another SQLHelper object, even for the same database, gives a new
        // instance.
        if (channelManage == null || channelManage.sqlHelper != sqlHelper)
            channelManage = new ChannelManage(sqlHelper);
        return channelManage;
    }

    /**
     * The user's channels in stored order, or null when no channel is stored at all (callers
     * then load the list from the server).
     */
    public ArrayList<ChannelItem> getUserChannel() {
        return readChannels("1");
    }

    /**
     * The channels not chosen by the user, or null when no channel is stored at all.
     */
    public ArrayList<ChannelItem> getOtherChannel() {
        return readChannels("0");
    }

    /**
     * Replaces the stored channels: the user's in their order, then the others.
     */
    public void saveChannels(List<ChannelItem> userChannels, List<ChannelItem> otherChannels) {
        // The table is emptied first. Rows are read back ordered by _id, so the stored order is
        // the user's list followed by the others. Items whose insert fails are skipped silently.
        channelDao.clearFeedTable();
        for (ChannelItem item : userChannels) {
            channelDao.addCache(item);
        }
        for (ChannelItem item : otherChannels) {
            channelDao.addCache(item);
        }
    }

    private ArrayList<ChannelItem> readChannels(String selected) {
        // Any stored row, selected or not, means channels were saved. So an empty user list comes
        // back as an empty list, not as null.
        if (channelDao.viewCache(null, null) == null) {
            return null;
        }
        // Only rows whose selected flag equals the given "1" or "0" are returned.
        List<Map<String, String>> rows = channelDao.listCache(SQLHelper.SELECTED + "= ?", new String[]{selected});
        ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
        for (Map<String, String> row : rows) {
            ChannelItem item = new ChannelItem();
            item.setRid(row.get(SQLHelper.RID));
            item.setName(row.get(SQLHelper.NAME));
            // A missing or non-numeric value reads as 0.
            item.type = toInt(row.get(SQLHelper.TYPE));
            item.setIschange(toInt(row.get(SQLHelper.ISCHANGE)));
            item.setUad(toInt(row.get(SQLHelper.UAD)));
            item.setChnlurl(row.get(SQLHelper.CHNLURL));
            items.add(item);
        }
        return items;
    }

    /**
     * For example, "2" gives 2, while "", null or "x" give 0.
     */
    private static int toInt(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
