package com.calbedor.jike.dao;

import android.content.ContentValues;
import android.content.Context;

import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.db.SQLHelper;

/**
 * DAO of the channel table. A channel is stored with selected 1 when it belongs to the user's
 * channels (uad 1, or the fixed ischange 2 ones), else 0.
 */
public class ChannelDao extends CacheDao implements ChannelDaoInface {

    public ChannelDao(Context context) {
        super(context, SQLHelper.TABLE_CHANNEL);
    }

    @Override
    public boolean addCache(ChannelItem channelItem) {
        // A fixed channel (ischange 2) counts as the user's even when uad is not 1.
        boolean user = channelItem.getUad() == 1 || channelItem.getIschange() == 2;
        ContentValues values = new ContentValues();
        values.put(SQLHelper.RID, channelItem.getRid());
        values.put(SQLHelper.NAME, channelItem.getName());
        values.put(SQLHelper.TYPE, channelItem.type);
        values.put(SQLHelper.ISCHANGE, channelItem.getIschange());
        values.put(SQLHelper.UAD, channelItem.getUad());
        values.put(SQLHelper.CHNLURL, channelItem.getChnlurl());
        // ChannelManage reads the lists back by this flag, so it decides which list a channel
        // lands in.
        values.put(SQLHelper.SELECTED, user ? 1 : 0);
        return insert(values);
    }
}
