/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service whose served version has
 * another API: it only lets the app's Sina channel run. See openapi.WBAPIFactory.
 */
package com.sina.weibo.sdk.api;

/** A link card: the page's url and a thumbnail. */
public class WebpageObject extends BaseMediaObject {
    public String actionUrl;
    public byte[] thumbData;
}
