/*
 * Bridges the JS module named RCTReader to the native reader. openBook sets up the GalleLio
 * singleton and sends read positions back to JS. The style setters each read the saved Config
 * through AppUtil, change one field, save it, and post a StyleChangeEvent on the default EventBus.
 * Several setters skip the save and the post when the new value equals the stored one, but
 * setBackgroundColor and changeDirection always post. initCSS fills the CSSManager tables that
 * getLineHeight reads, so line heights resolve from real entries only after it has run.
 */
package com.gallelio;

import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gallelio.model.ReactNativeBookModel;
import com.gallelio.model.ReadPosition;
import com.gallelio.model.ReaderCallbackModal;
import com.gallelio.model.event.StyleChangeEvent;
import com.gallelio.ui.css.CSSManager;
import com.gallelio.ui.css.model.FontSizeModel;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadPositionListener;

import org.greenrobot.eventbus.EventBus;

public class ReactNativeReaderModule extends ReactContextBaseJavaModule {
    /**
     * These three keys name the arrays that initCSS looks up in the style map sent from JS.
     */
    private final String KEY_CSS_FONT_FAMILY = "fontFamily";
    private final String KEY_CSS_BACKGROUND = "background";
    private final String KEY_CSS_FONT_SIZE = "fontSize";
    private static final String MODULE_NAME = "RCTReader";

    public ReactNativeReaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void openBook(ReadableMap  config, Callback  callback){
        // The callback carries the missing-file error or the first read-position sync result. A
        // bridge callback may be invoked only once, so later sync results (the reader screen is
        // closed again after Android recreated it) go to JS as events named by their event_type.
        final ReactNativeBookModel bookModel = new ReactNativeBookModel(config);
        GalleLio galleLio = GalleLio.get();
        // openBook builds a fresh Config here instead of reading the saved one: pages turn
        // horizontally, and both directions are allowed.
        Config readerConfig = new Config();
        readerConfig.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        readerConfig.setDirection(Config.Direction.HORIZONTAL);
        // A null or empty path answers at once through the callback with an error modal built from
        // a fixed message, and GalleLio is never configured or opened.
        if (TextUtils.isEmpty(bookModel.getFilepath())){
            ReaderCallbackModal readerCallbackModal = new ReaderCallbackModal();
            callback.invoke(readerCallbackModal.getOpenBookErrorCallbackModal("文件不存在"));
        }else {
            // The setters chain on the returned object and end in openBook with the file path, so
            // the read position, AES settings and listener are all set before the book is opened.
            galleLio.setConfig(readerConfig, false).setReadPosition(bookModel.getReadPosition())
                    .setAESConfig(bookModel.getAesConfig())
                    .setReadPositionListener(new ReadPositionListener() {
                // Each openBook call creates its own listener, so each call gets one fresh false
                // flag and one callback invocation.
                private boolean invoked;

                @Override
                public void saveReadPosition(ReadPosition readPosition) {
                    ReaderCallbackModal readerCallbackModal = new ReaderCallbackModal();
                    WritableMap result = readerCallbackModal.getSyncProgressEventCallbackModal(readPosition);
                    // The first saved position invokes the callback; every later one is emitted as
                    // a device event named by getEvent_type, carrying the same result map.
                    if (invoked) {
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(readerCallbackModal.getEvent_type(), result);
                    } else {
                        invoked = true;
                        callback.invoke(result);
                    }
                }
            }).openBook(bookModel.getFilepath());
        }
    }

    @ReactMethod
    public void setNightMode(boolean nightMode){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        // Nothing is saved or posted when the requested mode equals the stored one.
        boolean isNightModeUnchanged = config.isNightMode() == nightMode;
        if (!isNightModeUnchanged){
            config.setNightMode(nightMode);
            AppUtil.saveConfig(getReactApplicationContext(), config);
            EventBus.getDefault().post(StyleChangeEvent.createNightModeChangeEvent());
        }
    }

    @ReactMethod
    public void setFontFamily(String fontFamily){
        // A null family is ignored. Any other value is compared with getFontClass and stored
        // through setFont only when it differs.
        if(fontFamily!=null){
            Config config = AppUtil.getSavedConfig(getReactApplicationContext());
            boolean isFontFamilyChanged = !fontFamily.equals(config.getFontClass());
            if (isFontFamilyChanged){
                config.setFont(fontFamily);
                AppUtil.saveConfig(getReactApplicationContext(), config);
                EventBus.getDefault().post(StyleChangeEvent.createFontFamilyChangeEvent());
            }
        }
    }

    @ReactMethod
    public void setBackgroundColor(String backgroundColor){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        // Setting a background always turns night mode off, and it always saves and posts, even
        // when the color equals the stored one.
        config.setBackgroundColor(backgroundColor);
        config.setNightMode(false);
        AppUtil.saveConfig(getReactApplicationContext(), config);
        EventBus.getDefault().post(StyleChangeEvent.createBackgroundChangeEvent());
    }

    @ReactMethod
    public void setFontSize(String fontSize){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        // A null or empty size counts as no change, so nothing is saved or posted.
        boolean isFontSizeChanged = !TextUtils.isEmpty(fontSize) && !fontSize.equals(config.getFontSize());
        if (isFontSizeChanged){
            config.setFontSize(fontSize);
            // The line height depends on the size entry, so it is recomputed for the new size
            // using the stored line-height type. If the new size is not registered in CSSManager,
            // the height becomes 1.88.
            double lineHeight = getLineHeight(config, config.getLineHeightType());
            config.setLineHeight(lineHeight);
            AppUtil.saveConfig(getReactApplicationContext(), config);
            EventBus.getDefault().post(StyleChangeEvent.createFontSizeChangeEvent());
        }
    }

    @ReactMethod
    public void changeDirection(int direction){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        // Only 0 (vertical) and 1 (horizontal) are mapped. Any other value keeps the stored
        // direction, yet the config is still saved and a direction event is still posted.
        if (direction == 0){
            config.setDirection(Config.Direction.VERTICAL);
        }else if (direction == 1){
            config.setDirection(Config.Direction.HORIZONTAL);
        }
        AppUtil.saveConfig(getReactApplicationContext(), config);
        EventBus.getDefault().post(StyleChangeEvent.createDirectionChangeEvent());
    }

    @ReactMethod
    public void setHorizontalPadding(int padding){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        boolean isPaddingHorizontalChanged = (config.getPaddingHorizontal() != padding);
        if (isPaddingHorizontalChanged){
            config.setPaddingHorizontal(padding);
            AppUtil.saveConfig(getReactApplicationContext(), config);
            EventBus.getDefault().post(StyleChangeEvent.createPaddingHorizontalChangeEvent());
        }
    }

    @ReactMethod
    public void setLineHeight(String lineHeightType){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        double lineHeight = getLineHeight(config, lineHeightType);
        // The check compares the computed number, not the type name. A type that resolves to the
        // stored height leaves both the height and the stored type unchanged.
        boolean isLineHeightChanged = (config.getLineHeight() != lineHeight);
        if (isLineHeightChanged){
            config.setLineHeight(lineHeight);
            config.setLineHeightType(lineHeightType);
            AppUtil.saveConfig(getReactApplicationContext(), config);
            EventBus.getDefault().post(StyleChangeEvent.createLineHeightChangeEvent());
        }
    }

    /**
     * The current font size is looked up by name in CSSManager. The 1.88 fallback applies when
     * that name is not registered, for example before initCSS runs or after clean.
     */
    private double getLineHeight(Config config, String lineHeightType){
        FontSizeModel fontSizeModel = CSSManager.getInstance().getFontSizeByName(config.getFontSize());
        double lineHeight = 1.88d;
        if (fontSizeModel != null){
            lineHeight = fontSizeModel.getLineHeightByType(lineHeightType);
        }
        return lineHeight;
    }


    @ReactMethod
    public void getReaderConfig(Callback callback){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        // A missing saved config is replaced with a default Config, which is saved before
        // toReactModal turns it into the map passed to the callback.
        if(config==null){
            config = new Config();
            AppUtil.saveConfig(getReactApplicationContext(), config);
        }
        callback.invoke(config.toReactModal());
    }

    /**
     * 设置屏幕亮度
     */
    @ReactMethod
    public void setScreenBrightness(int value){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        // Only values from 1 to 254 are stored. 0, 255 and anything outside that range are dropped
        // without saving, and this setter posts no event in any case.
        if(0<value&&value<255){
            config.setScreenBrightness(value);
            AppUtil.saveConfig(getReactApplicationContext(), config);
        }
    }

    /**
     * 设置是否允许单次点击
     */
    @ReactMethod
    public void setSingleTouchAble(boolean value){
        Config config = AppUtil.getSavedConfig(getReactApplicationContext());
        config.setSingleTouchAble(value);
        // The value goes both into the saved config and into the static Constants.singleTouchAble
        // field. Unlike the style setters, this posts no StyleChangeEvent.
        Constants.singleTouchAble = value;
        AppUtil.saveConfig(getReactApplicationContext(), config);

    }

    @ReactMethod
    public void initCSS(ReadableMap json){
        // clean runs first, so each call replaces the earlier tables. A category whose key is
        // absent stays empty afterwards, and getLineHeight then falls back to 1.88.
        CSSManager.getInstance().clean();
        if (json.hasKey(KEY_CSS_FONT_FAMILY)){
            CSSManager.getInstance().addFontFamily(json.getArray(KEY_CSS_FONT_FAMILY));
        }
        if (json.hasKey(KEY_CSS_FONT_SIZE)){
            CSSManager.getInstance().addFontSize(json.getArray(KEY_CSS_FONT_SIZE));
        }
        if (json.hasKey(KEY_CSS_BACKGROUND)){
            CSSManager.getInstance().addBackground(json.getArray(KEY_CSS_BACKGROUND));
        }
    }

    @Override
    public String getName() {
        // JS code reaches this module under this name.
        return MODULE_NAME;
    }
}
