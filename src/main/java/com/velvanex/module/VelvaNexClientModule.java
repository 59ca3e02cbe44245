/*
 * Exposes the customer-service chat SDK to JavaScript under the name VelvaNexClientSingleModule.
 * initUdestNativeSdk stores the domain, app key and app id in the shared UdeskInitKey singleton
 * and initialises it. initUdestChat and logoutUdeskUserAndSwitchToGuest set up a guest user, while
 * setCustomerInfo can switch to a user backed by a token. Product and customer details are handed
 * to the UdeskSDKManager singleton, and the goto methods open chat pages through it.
 */
package com.velvanex.module;

import android.text.TextUtils;

import cn.udesk.PreferenceHelper;
import cn.udesk.UdeskSDKManager;
import cn.udesk.model.UdeskCommodityItem;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.velvanex.udesk.UdeskConstants;
import com.velvanex.udesk.UdeskInitKey;

import java.util.HashMap;
import java.util.Map;

public class VelvaNexClientModule extends ReactContextBaseJavaModule {
    public VelvaNexClientModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, not the class name.
        return "VelvaNexClientSingleModule";
    }

    @ReactMethod
    public void initUdestNativeSdk(String domain,String appKey,String appId){
 UdeskInitKey.getInstance().setInitKeys(domain,appKey,appId);
        // The keys are stored before the init call, which receives the application context rather
        // than an activity.
        UdeskInitKey.getInstance().initUdeskInitKey(getReactApplicationContext().getApplicationContext());

    }

    /**
     * 参数未使用，始终以游客身份初始化
     */
    @ReactMethod
    public void initUdestChat(String udestUrl,String code,String link){
        UdeskInitKey.getInstance().initUdeskUserToken(getReactApplicationContext(),null,null);
    }


    @ReactMethod
    public void setProductInfo(ReadableMap productInfo){

        // A null or empty map clears the commodity by passing null. Otherwise only the keys
        // present are copied, so a map with just a title sends an item with no image or url.
        if (productInfo!=null && productInfo.keySetIterator().hasNextKey() ){

            UdeskCommodityItem udeskCommodityItem = new UdeskCommodityItem();
            if (productInfo.hasKey("title")) {
                udeskCommodityItem.setTitle(productInfo.getString("title"));
            }
            if (productInfo.hasKey("image")){
                udeskCommodityItem.setThumbHttpUrl(productInfo.getString("image"));
            }
            if (productInfo.hasKey("url")){
                udeskCommodityItem.setCommodityUrl(productInfo.getString("url"));
            }
            UdeskSDKManager.getInstance().setCommodity(udeskCommodityItem);
        }else{
            UdeskSDKManager.getInstance().setCommodity(null);
        }
    }

    @ReactMethod
    public void getUnReadCount(Promise promise){
        if (promise!=null) {
            // This resolves with the count the SDK currently reports, and a null promise is
            // ignored.
            promise.resolve(UdeskSDKManager.getInstance().getCurrentConnectUnReadMsgCount());
        }
    }

    @ReactMethod
    public void setCustomerInfo(ReadableMap userInfo){

        if (userInfo!=null && userInfo.keySetIterator().hasNextKey()){

            Map<String, String> info = new HashMap<String, String>();
            // Each known key is copied under the SDK's field name only when it is non-empty, for
            // example c_phone becomes cellphone. Unknown keys are dropped.
            if (userInfo.hasKey("c_name") && !TextUtils.isEmpty(userInfo.getString("c_name"))){
                info.put("nick_name", userInfo.getString("c_name"));
            }
            if (userInfo.hasKey("c_desc") && !TextUtils.isEmpty(userInfo.getString("c_desc"))){
                info.put("description", userInfo.getString("c_desc"));
            }
            if (userInfo.hasKey("c_phone") && !TextUtils.isEmpty(userInfo.getString("c_phone"))){
                info.put("cellphone", userInfo.getString("c_phone"));
            }
            if (userInfo.hasKey("c_email") && !TextUtils.isEmpty(userInfo.getString("c_email"))){
                info.put("email", userInfo.getString("c_email"));
            }
            // A web_token also re-initialises the user with that token and the nick name gathered
            // above, so c_name has to be read first. Without c_name the nick name passed is null.
            if (userInfo.hasKey("web_token") && !TextUtils.isEmpty(userInfo.getString("web_token"))){

                PreferenceHelper.readString(getReactApplicationContext(), "init_base_name", "sdktoken");
                info.put("sdk_token", userInfo.getString("web_token"));
                UdeskInitKey.getInstance().initUdeskUserToken(getReactApplicationContext(), userInfo.getString("web_token"), info.get("nick_name"), true);
            }

            // The map is sent even when no key matched, in which case it is empty.
            UdeskSDKManager.getInstance().setUpdateUserinfo(info);
        }

    }


    @ReactMethod
    public void gotoChatPageDefault(){
        UdeskSDKManager.getInstance().entryChat(getReactApplicationContext());
    }

    @ReactMethod
    public void gotoChatPageWithGroupId(String groupId,String agentId,boolean isRobot){

        // When both ids are empty, nothing is opened and the case is only logged. A single empty
        // id is passed on as given.
        if (TextUtils.isEmpty(groupId) && TextUtils.isEmpty(agentId)) {
            UdeskConstants.logcat("groupId and agentId should not empty");
        } else {
            // isRobot picks which SDK entry method is used, and both receive the same two ids.
            if (isRobot) {
                UdeskSDKManager.getInstance().entryChatComfireGroupId(getReactApplicationContext(),groupId,agentId);
            } else {
                UdeskSDKManager.getInstance().autoLanuchChatById(getReactApplicationContext(),groupId , agentId);
            }
        }
    }

    @ReactMethod
    public void logoutUdeskUserAndSwitchToGuest(){
        // The calls run in this order: SDK logout, then clearing the stored user, then guest
        // set-up with a null token and name, the same set-up that initUdestChat performs.
        UdeskSDKManager.getInstance().logoutUdesk();
        UdeskInitKey.getInstance().clearUdeskUser(getReactApplicationContext());
        UdeskInitKey.getInstance().initUdeskUserToken(getReactApplicationContext(), null, null);

    }
}
