/*
 * Holds one share request read from a React Native map, and is passed to a channel's share method.
 * The constructor copies only the keys present in the map, so absent keys leave strings and lists
 * null, miniprogramType 0 and withShareTicket false. Two checks let a channel decide how to build
 * the request: whether a share type is set, and whether that type carries an image.
 */
package com.dorsario.social.base.model;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dorsario.social.base.TerminusSocialConstants;

import java.util.ArrayList;
import java.util.List;

public class TerminusSocialShareModel implements ITerminusSocialModel {

    public String channel;
    public String title;
    public String content;


    public String url;
    public List<String> images;
    public String image;
    public String shareType;

    public String summary;
    public String userName;
    public String path;
    public String appName;

    public int miniprogramType = 0;
    public boolean withShareTicket;

    /**
     * The constructor does not fill the byte array fields.
     */
    public byte[] imageData;
    public byte[] thumbData;

    public byte[] bitmap;

    public boolean isShareWithImage() {
        // True for image, webpage and miniProgram; text, any other value and null give false.
        return TerminusSocialConstants.SHARE_TYPE_IMAGE.equals(shareType) ||
                TerminusSocialConstants.SHARE_TYPE_WEBP.equals(shareType) ||
                TerminusSocialConstants.SHARE_TYPE_MINI_PROGRAM.equals(shareType);
    }

    public boolean shareContentCheck() {
        // Only shareType is checked, so title, content and url may all be null.
        if (!TextUtils.isEmpty(shareType)) return true;

        return false;
    }

    /**
     * The map must not be null, since every field read starts with hasKey on it.
     */
    public TerminusSocialShareModel(ReadableMap map) {
        if (map.hasKey("channel")) {
            channel = map.getString("channel");
        }
        if (map.hasKey("title")) {
            title = map.getString("title");
        }
        if (map.hasKey("content")) {
            content = map.getString("content");
        }
        if (map.hasKey("url")) {
            url = map.getString("url");
        }
        if (map.hasKey("image")) {
            image = map.getString("image");
        }

        if (map.hasKey("images")) {
            ReadableArray array = map.getArray("images");
            // Each element is read as a string. A null array leaves images null rather than empty.
            if (array != null) {
                images = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    images.add(array.getString(i));
                }
            }
        }

        if (map.hasKey("userName")) {
            userName = map.getString("userName");
        }
        if (map.hasKey("path")) {
            path = map.getString("path");
        }
        if (map.hasKey("withShareTicket")) {
            withShareTicket = map.getBoolean("withShareTicket");
        }

        if (map.hasKey("miniprogramType")) {
            miniprogramType = map.getInt("miniprogramType");
        }

        if (map.hasKey("shareType")) {
            shareType = map.getString("shareType");
        }
        if (map.hasKey("appName")) {
            appName = map.getString("appName");
        }
        if (map.hasKey("summary")) {
            summary = map.getString("summary");
        }
    }

    @Override
    public WritableMap formatForRCT() {
        // Returns a new empty map; no field is written into it.
        return Arguments.createMap();
    }
}
