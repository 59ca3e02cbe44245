/*
 * Plain holder describing one social channel: its name, whether its app is installed, whether it
 * is supported, which of login and share it offers, and its sub-channels. Every field is set and
 * read only through its own getter and setter.
 */
package com.dorsario.social.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道信息
 */
public class TerminusSocialChannelInfo {

    private String channelName;
    private boolean channelAppInstall;
    private boolean channelSupport;
    private boolean supportLogin;
    private boolean supportShare;
    /**
     * Starts empty rather than null. The setter swaps in the caller's list itself, so a null
     * passed there makes the getter return null.
     */
    private List<String> subChannel = new ArrayList<>();

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isChannelAppInstall() {
        return channelAppInstall;
    }

    public void setChannelAppInstall(boolean channelAppInstall) {
        this.channelAppInstall = channelAppInstall;
    }

    public boolean isChannelSupport() {
        return channelSupport;
    }

    public void setChannelSupport(boolean channelSupport) {
        this.channelSupport = channelSupport;
    }

    public boolean isSupportLogin() {
        return supportLogin;
    }

    public void setSupportLogin(boolean supportLogin) {
        this.supportLogin = supportLogin;
    }

    public boolean isSupportShare() {
        return supportShare;
    }

    public void setSupportShare(boolean supportShare) {
        this.supportShare = supportShare;
    }

    public List<String> getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(List<String> subChannel) {
        this.subChannel = subChannel;
    }
}
