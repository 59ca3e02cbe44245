/*
 * Connects a cloud push SDK to React Native JS. Methods callable from JS read the device id and
 * manage aliases and tags, then settle a Promise or Callback from the SDK's asynchronous
 * callbacks. Static state (the latest context, a buffered registration map and a flag) lets native
 * push code send events through sendMessage without holding a module instance. The first payload
 * sent under "pushRegist" is buffered, and the next one is merged into it and emitted. initPush
 * and the native registration answer therefore form one event. While no context exists, events are
 * dropped.
 */
package com.pellelix;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Bridge module exposed to JS as "PelleLixManager". Its static state lets native push code emit
 * events without holding a module instance.
 */
public class ReactPushModule extends ReactContextBaseJavaModule {

    private static final String REACT_NAME = "PelleLixManager";

    /**
     * Cleared after the first merged registration event is emitted, after which initPush stops
     * sending the device id; public, so native code can read it.
     */
    public static boolean needSendDeviceTokenToJS = true;

    /**
     * Set by each new module instance, so static callers always reach the most recent one.
     */
    private static ReactContext context;
    /**
     * Never cleared here, so after the first payload every later "pushRegist" merges into this
     * same map and emits it again.
     */
    private static WritableMap pushRegisterMap;

    public ReactPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }
    public static ReactContext getContext(){
        return context;
    }

    /**
     * Without a context the event is lost, not queued; all other actions go to the device event
     * emitter with args unchanged.
     */
    public static void sendMessage(String action, @Nullable WritableMap args){
        if(context!=null){
            try{
                if(!action.equals("pushRegist")){
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(action, args);
                } else {
                    // The first registration payload is buffered; later ones are merged into it and emitted
                    if(pushRegisterMap != null){
                        // Keys missing from args keep their buffered value; for example, a
                        // buffered {deviceId:""} followed by {deviceToken:"t", deviceId:"d"} emits
                        // {deviceId:"d", deviceToken:"t"}.
                        if(args.hasKey("deviceToken")){
                            pushRegisterMap.putString("deviceToken",args.getString("deviceToken"));
                        }
                        if (args.hasKey("deviceId")){
                            pushRegisterMap.putString("deviceId",args.getString("deviceId"));
                        }
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(action, pushRegisterMap);
                        needSendDeviceTokenToJS = false;
                    } else {
                        pushRegisterMap = args;
                    }
                }
            } catch (Throwable ex){
                // Any failure while emitting is caught and only printed, so native push callbacks
                // calling this never see an exception.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Takes the same route as other events, so errors are dropped while no context exists.
     */
    public static void handleError(WritableMap errorMap) {
        sendMessage("handleError", errorMap);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    /**
     * Null alias or type becomes "", so JS always receives {result:{aliasName, aliasType}} with
     * both keys as strings.
     */
    private WritableMap getAliasCallbackMap(String alias, String aliasType) {
        WritableMap map = Arguments.createMap();
        WritableMap args = Arguments.createMap();
        args.putString("aliasName", alias == null ? "" : alias);
        args.putString("aliasType", aliasType == null ? "" : aliasType);
        map.putMap("result", args);
        return map;
    }

    private WritableMap getTagsCallbackMap(String tag) {
        WritableMap map = Arguments.createMap();
        WritableMap args = Arguments.createMap();
        // Unlike the alias helper, the tag is stored as given, null included.
        args.putString("tag", tag);
        map.putMap("result", args);
        return map;
    }

    @ReactMethod
    public void initPush() {
        // The device id goes through the "pushRegist" buffer, so it forms one half of the merged
        // registration event. Before register answers, an empty id is buffered once, so that the
        // answer completes the event.
        if(ReactPushModule.needSendDeviceTokenToJS){
            String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
            // A non-empty id is always forwarded. An empty id is forwarded only while nothing is
            // buffered, because a second empty payload would otherwise merge, emit without a real
            // id and clear the flag too early.
            if(!TextUtils.isEmpty(deviceId) || pushRegisterMap == null){
                WritableMap map = Arguments.createMap();
                map.putString("deviceId", deviceId == null ? "" : deviceId);
                ReactPushModule.sendMessage("pushRegist", map);
            }
        }
    }

    @ReactMethod
    public void getDeviceInfo(Callback callback) {
        WritableMap map = Arguments.createMap();
        // Read synchronously from the SDK; null becomes "" and the callback is invoked once.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        map.putString("deviceId", deviceId == null ? "" : deviceId);
        callback.invoke(map);
    }

    @ReactMethod
    public void addAlias(final String alias, final String aliasType, final Promise promise) {
        // A null or empty alias is rejected without calling the SDK; aliasType never reaches the
        // SDK and is only echoed back in the result.
        if(!TextUtils.isEmpty(alias)) {
            PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    WritableMap map = getAliasCallbackMap(alias, aliasType);
                    promise.resolve(map);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    // Rejects with code "error" and the error code as the message; the error
                    // message is dropped.
                    promise.reject("error", errorCode, null);
                }
            });
        } else {
            promise.reject("error", "alias is empty", null);
        }
    }

    @ReactMethod
    public void forceSetAlias(String alias, String aliasType, Promise promise) {
        // Always rejects, without calling the SDK.
        promise.reject("error", "alicloudpush cannot support reset function !", null);
    }

    @ReactMethod
    public void deleteAllAlias(final Promise promise) {
        // Passes an empty alias to removeAlias; on success the result carries empty aliasName and
        // aliasType.
        PushServiceFactory.getCloudPushService().removeAlias("", new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                WritableMap map = getAliasCallbackMap("", "");
                promise.resolve(map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                promise.reject("error", errorCode, null);
            }
        });
    }

    @ReactMethod
    public void deleteAlias(final String alias, final  String aliasType, final Promise promise) {
        // Same validation and result shape as addAlias; aliasType is again only echoed.
        if (!TextUtils.isEmpty(alias)) {
            PushServiceFactory.getCloudPushService().removeAlias(alias, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    WritableMap map = getAliasCallbackMap(alias, aliasType);
                    promise.resolve(map);
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    promise.reject("error", errorCode, null);
                }
            });
        } else {
            promise.reject("error", "alias is empty", null);
        }
    }

    @ReactMethod
    public void addTag(final String tag, final Promise promise) {
        // One tag per call. deleteTag uses the same target and null arguments, so both calls address
        // the same target.
        PushServiceFactory.getCloudPushService().bindTag(CloudPushService.DEVICE_TARGET, new String[]{tag}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                WritableMap map = getTagsCallbackMap(tag);
                promise.resolve(map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                promise.reject("error", errorCode, null);
            }
        });
    }

    @ReactMethod
    public void deleteTag(final String tag, final Promise promise) {
        // Unlike the alias methods, the tag is not checked, so a null or empty tag is sent to the
        // SDK inside the array.
        PushServiceFactory.getCloudPushService().unbindTag(CloudPushService.DEVICE_TARGET, new String[]{tag}, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                WritableMap map = getTagsCallbackMap(tag);
                promise.resolve(map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                promise.reject("error", errorCode, null);
            }
        });
    }

}
