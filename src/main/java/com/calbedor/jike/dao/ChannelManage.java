package com.calbedor.jike.dao;

import android.database.SQLException;

import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the channels kept in the channel table, split into the user's channels and the others.
 */
public class ChannelManage {

    public static ChannelManage channelManage;
    private ChannelDao channelDao;

    private ChannelManage(SQLHelper sqlHelper) throws SQLException {
        channelDao = new ChannelDao(sqlHelper.getContext());
    }

    /**
     * The single instance; the helper is used only the first time.
     */
    public static ChannelManage getManage(SQLHelper sqlHelper) throws SQLException {
        if (channelManage == null)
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

    private ArrayList<ChannelItem> readChannels(String selected) {
        if (channelDao.viewCache(null, null) == null) {
            return null;
        }
        List<Map<String, String>> rows = channelDao.listCache(SQLHelper.SELECTED + "= ?", new String[]{selected});
        ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
        for (Map<String, String> row : rows) {
            ChannelItem item = new ChannelItem();
            item.setRid(row.get(SQLHelper.RID));
            item.setName(row.get(SQLHelper.NAME));
            item.type = toInt(row.get(SQLHelper.TYPE));
            item.setIschange(toInt(row.get(SQLHelper.ISCHANGE)));
            item.setUad(toInt(row.get(SQLHelper.UAD)));
            item.setChnlurl(row.get(SQLHelper.CHNLURL));
            items.add(item);
        }
        return items;
    }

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
