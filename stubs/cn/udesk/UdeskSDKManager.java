/*
 * Stand-in for the Udesk customer-service SDK (cn.udesk), which no registry serves: the chat runs on
 * Udesk's servers and screens. This plain stand-in keeps what the app hands it (keys, user, product,
 * the last chat entry asked for) and the unread count, and opens no chat screen.
 */
package cn.udesk;

import android.content.Context;

import cn.udesk.model.UdeskCommodityItem;

import java.util.HashMap;
import java.util.Map;

public class UdeskSDKManager {

    /** One request to open the chat: how it was entered and with which ids. */
    public static class ChatEntry {
        public static final String DEFAULT = "default";
        public static final String CONFIRM_GROUP = "confirmGroup";
        public static final String BY_ID = "byId";

        public final String kind;
        public final String groupId;
        public final String agentId;

        ChatEntry(String kind, String groupId, String agentId) {
            this.kind = kind;
            this.groupId = groupId;
            this.agentId = agentId;
        }
    }

    private static final UdeskSDKManager instance = new UdeskSDKManager();

    private String domain;
    private String appKey;
    private String appId;
    private String sdkToken;
    private final Map<String, String> userInfo = new HashMap<String, String>();
    private UdeskCommodityItem commodity;
    private int unReadMsgCount;
    private ChatEntry lastEntry;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    /** Makes the given token the chat user, with this info. */
    public void setUserInfo(Context context, String sdkToken, Map<String, String> info) {
        this.sdkToken = sdkToken;
        userInfo.clear();
        userInfo.putAll(info);
    }

    /** Updates fields of the current user's info. */
    public void setUpdateUserinfo(Map<String, String> info) {
        userInfo.putAll(info);
    }

    public void setCommodity(UdeskCommodityItem commodity) {
        this.commodity = commodity;
    }

    public int getCurrentConnectUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void entryChat(Context context) {
        lastEntry = new ChatEntry(ChatEntry.DEFAULT, null, null);
    }

    public void entryChatComfireGroupId(Context context, String groupId, String agentId) {
        lastEntry = new ChatEntry(ChatEntry.CONFIRM_GROUP, groupId, agentId);
    }

    public void autoLanuchChatById(Context context, String groupId, String agentId) {
        lastEntry = new ChatEntry(ChatEntry.BY_ID, groupId, agentId);
    }

    /** Ends the current user's connection: no user, nothing unread. */
    public void logoutUdesk() {
        sdkToken = null;
        userInfo.clear();
        unReadMsgCount = 0;
    }

    /** What Udesk's server would report; no messages arrive here, so a test sets it. */
    public void setUnReadMsgCount(int count) {
        unReadMsgCount = count;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public Map<String, String> getUserInfo() {
        return new HashMap<String, String>(userInfo);
    }

    public UdeskCommodityItem getCommodity() {
        return commodity;
    }

    public ChatEntry getLastEntry() {
        return lastEntry;
    }
}
