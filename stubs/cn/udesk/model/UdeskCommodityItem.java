/*
 * Stand-in for the Udesk customer-service SDK (cn.udesk), which no registry serves: the chat runs on
 * Udesk's servers. The product shown on top of the chat.
 */
package cn.udesk.model;

public class UdeskCommodityItem {
    private String title;
    private String thumbHttpUrl;
    private String commodityUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbHttpUrl() {
        return thumbHttpUrl;
    }

    public void setThumbHttpUrl(String thumbHttpUrl) {
        this.thumbHttpUrl = thumbHttpUrl;
    }

    public String getCommodityUrl() {
        return commodityUrl;
    }

    public void setCommodityUrl(String commodityUrl) {
        this.commodityUrl = commodityUrl;
    }
}
