/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service whose served version has
 * another API: it only lets the app's Sina channel run. See openapi.WBAPIFactory.
 */
package com.sina.weibo.sdk.api;

/** What every part of a Weibo message has. */
public abstract class BaseMediaObject {
    public String title;
    public String description;
}
