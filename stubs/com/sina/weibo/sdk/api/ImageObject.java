/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service whose served version has
 * another API: it only lets the app's Sina channel run. See openapi.WBAPIFactory.
 */
package com.sina.weibo.sdk.api;

/** The image of a Weibo message, as encoded bytes. */
public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
}
