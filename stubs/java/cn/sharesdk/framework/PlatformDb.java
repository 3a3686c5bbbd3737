// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): the account a Platform holds after showUser.
package cn.sharesdk.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no token or expiry, unlike ShareSDK's PlatformDb; only the user is kept.
 */
public class PlatformDb {

    private final String platformName;
    private String userId;
    private String nickname;
    private String icon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void putUser(String userId, String nickname, String icon) {
        this.userId = userId;
        this.nickname = nickname;
        this.icon = icon;
    }

    void removeUser() {
        userId = null;
        nickname = null;
        icon = null;
    }

    boolean hasUser() {
        return userId != null;
    }

    /** The account as JSON: platform, userID, nickname, icon (the fields that are set). */
    public String exportData() {
        JSONObject data = new JSONObject();
        try {
            data.put("platform", platformName);
            if (userId != null) {
                data.put("userID", userId);
                data.put("nickname", nickname);
                data.put("icon", icon);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data.toString();
    }
}
