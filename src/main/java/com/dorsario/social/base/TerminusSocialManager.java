/*
 * Registers one instance of each integrated social channel and routes calls to it by name.
 * getInstance builds the single instance lazily, and its constructor instantiates every class
 * listed in TerminusSocialConstants.CHANNELS by reflection, keeping the ones that load. Name
 * lookups try the channel map first and then ask each channel for its sub-channels, so a name such
 * as "qzone" still reaches the QQ channel. Activity results are offered to the channels in turn
 * until one claims them.
 */
package com.dorsario.social.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.common.MapBuilder;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 第三方平台管理
 */

public class TerminusSocialManager{

    /**
     * Filled once in the constructor and not changed afterwards; keys are the CHANNELS names.
     */
    private  Map<String, ITerminusSocialChannel> channelMap;

    private static TerminusSocialManager manager;

    private TerminusSocialManager() {
        createChannels();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from building two managers.
     */
    public static TerminusSocialManager getInstance() {
        if (manager == null) {
            synchronized (TerminusSocialManager.class) {
                if (manager == null) {
                    manager = new TerminusSocialManager();
                }
            }
        }
        return manager;
    }

    private void createChannels() {
        channelMap = MapBuilder.newHashMap();
        for (Map.Entry<String, String> entry : TerminusSocialConstants.CHANNELS.entrySet()) {
            String name = entry.getKey();
            String className = entry.getValue();
            if (channelMap.containsKey(name)) continue;
            ITerminusSocialChannel channel = createChannelByClassName(className);
            if (channel != null) {
                channelMap.put(name, channel);
            }
        }
    }

    private ITerminusSocialChannel createChannelByClassName(String className) {
        ITerminusSocialChannel channel;
        // Any Throwable yields null, such as a missing class, a missing public no-argument
        // constructor or a class that does not implement ITerminusSocialChannel. That channel is
        // then left out of the map instead of failing the whole manager.
        try {
            Class channelClass = Class.forName(className);
            Constructor<?> constructor = channelClass.getConstructor();
            channel = (ITerminusSocialChannel) constructor.newInstance();
        } catch (Throwable e) {
            channel = null;
        }
        return channel;
    }


    public ITerminusSocialChannel getChannelByName(String channelName) {
        // Null or empty names return null, and an exact key match wins before the sub-channel
        // search.
        if (TextUtils.isEmpty(channelName)) return null;
        if (channelMap.containsKey(channelName)) {
            return channelMap.get(channelName);
        } else {
            String subChannel = getChannelBySubChannelName(channelName);
            if (subChannel != null && channelMap.containsKey(subChannel)) {
                return channelMap.get(subChannel);
            }
        }
        return null;
    }

    public String getChannelBySubChannelName(String channelName) {
        String name = null;
        // Returns the key of the first channel whose info lists the name as a sub-channel, in
        // HashMap iteration order, or null when none does. Each call asks every channel for fresh
        // info.
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet()) {
            ITerminusSocialChannel channel = entry.getValue();
            TerminusSocialChannelInfo info = channel.getChannelInfo();
            if (info == null) continue;

            if (!info.getSubChannel().isEmpty() && info.getSubChannel().indexOf(channelName) != -1) {
                name = entry.getKey();
                break;
            }
        }
        return name;
    }


    public List<TerminusSocialChannelInfo> getChannelInfo() {
        // One entry per registered channel, in map iteration order; a channel that returns null
        // info contributes a null entry.
        List<TerminusSocialChannelInfo> values = new ArrayList<>();
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet()) {
            TerminusSocialChannelInfo info = entry.getValue().getChannelInfo();
            values.add(info);
        }
        return values;
    }

    public void channelInit(Context context, String channel) {
        // A null context or an unknown channel name is ignored, and no error is reported.
        if (context == null) return;
        ITerminusSocialChannel socialChannel = getChannelByName(channel);
        if (socialChannel != null) {
            socialChannel.channelInit(context);
        }
    }

    public void channelInit(Context context, String channel, String appID, String appKey) {
        if (context == null) return;
        ITerminusSocialChannel socialChannel = getChannelByName(channel);
        if (socialChannel != null) {
            socialChannel.channelInit(context, appID, appKey);
        }
    }

    public void channelInit(Context context, String channel, String appID, String appKey, String appSecret) {
        if (context == null) return;
        ITerminusSocialChannel socialChannel = getChannelByName(channel);
        if (socialChannel != null) {
            socialChannel.channelInit(context, appID, appKey, appSecret);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Stops at the first channel that returns true, so a request code claimed by one channel
        // is not seen by the rest.
        for (Map.Entry<String, ITerminusSocialChannel> entry : channelMap.entrySet()) {
            ITerminusSocialChannel channel = entry.getValue();
            if (channel.handleActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

}
