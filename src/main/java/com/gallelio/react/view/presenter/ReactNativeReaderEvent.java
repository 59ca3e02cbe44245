/*
 * Builds React Native event maps that describe reader state changes and sends them to the
 * JavaScript side of a given view. Every public method stores an event type string under the
 * eventType key, adds its own fields, and passes the map to sendNativeEventToJS.
 * sendNativeEventToJS emits the map as a topChange event addressed to the view id. Nothing is sent
 * when the supplied Context is not a ReactContext. A failure during emission is printed and
 * swallowed, so dispatch itself throws nothing back to callers.
 */
package com.gallelio.react.view.presenter;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.gallelio.model.ReadPosition;
import com.gallelio.react.view.event.ReactNativeReaderEventType;

import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;

public class ReactNativeReaderEvent {

    /**
     * Key under which each event stores its ReactNativeReaderEventType string.
     */
    private static final String EVENT_TYPE = "eventType";
    /**
     * Key for failure detail, which holds either a message or the failing chapter href.
     */
    private static final String ERROR = "error";

    public static void onScreenTopTouch(Context mContext, int viewId){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_SCREEN_TOP_TOUCH.type);
        sendNativeEventToJS(mContext, event, viewId);
    }

    public static void onBookLoadError(Context mContext, int viewId, String msg){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_BOOK_LOAD_FAILED.type);
        event.putString(ERROR, msg);
        sendNativeEventToJS(mContext, event, viewId);
    }

    /**
     * The href of the chapter that failed is sent under the error key, not a message.
     */
    public static void onChapterParseError(Context mContext, int viewId, String href){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_CHAPTER_LOAD_FAILED.type);
        event.putString(ERROR, href);
        sendNativeEventToJS(mContext, event, viewId);
    }

    /**
     * The long time value is stored as a double alongside the chapter href.
     */
    public static void onEBookFirstScreenShow(Context mContext, int viewId, long time, String href){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_EBOOK_FIRST_SCREEN_SHOW.type);
        event.putString("href", href);
        event.putDouble("time",time);
        sendNativeEventToJS(mContext, event, viewId);
    }

    public static void onChapterLoadFinish(Context mContext, int viewId, long time, String href){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_CHAPTER_LOAD_FINISH.type);
        event.putString("href", href);
        event.putDouble("time",time);
        sendNativeEventToJS(mContext, event, viewId);
    }

    /**
     * Used for complete books: each catalog entry is marked readable and the event carries
     * complete true.
     */
    public static void onBookReady(Context mContext, int viewId, EpubPublication book){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_BOOK_LOAD_SUCCESS.type);
        WritableArray catalog = Arguments.createArray();
        for (TOCLink item: book.tableOfContents) {
            WritableMap ctg = Arguments.createMap();
            ctg.putString("title",item.getBookTitle());
            ctg.putString("href",item.getHref());
            ctg.putBoolean("readAble", true);
            try {
                // The section title holds the nesting depth written by chapterParse in the
                // presenter, so it parses back as the level; any unparsable value falls back to
                // level 1.
                ctg.putInt("level",Integer.parseInt(item.getSectionTitle()));
            }catch (Throwable e) {
                ctg.putInt("level",1);
            }
            catalog.pushMap(ctg);
        }

        event.putArray("catalog",catalog);
        event.putBoolean("complete", true);
        event.putString("bookName",book.metadata.title);
        sendNativeEventToJS(mContext, event, viewId);
    }

    /**
     * Variant for incomplete books: only the first maxChapterCount catalog entries are marked
     * readable, and complete is false.
     */
    public static void onBookReady(Context mContext, int viewId, EpubPublication book, int maxChapterCount){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_BOOK_LOAD_SUCCESS.type);
        WritableArray catalog = Arguments.createArray();
        for (TOCLink item: book.tableOfContents) {
            WritableMap ctg = Arguments.createMap();
            ctg.putString("title",item.getBookTitle());
            ctg.putString("href",item.getHref());
            try {
                ctg.putInt("level",Integer.parseInt(item.getSectionTitle()));
            }catch (Throwable e) {
                ctg.putInt("level",1);
            }
            // The pre-decrement marks exactly the first maxChapterCount entries readable. For
            // example, with a count of 2 the checks are 1>=0, 0>=0 and -1>=0, giving true, true,
            // false. A count of zero or less leaves every entry unreadable.
            ctg.putBoolean("readAble", --maxChapterCount >= 0);
            catalog.pushMap(ctg);
        }

        event.putArray("catalog",catalog);
        event.putBoolean("complete", false);
        event.putString("bookName",book.metadata.title);
        sendNativeEventToJS(mContext, event, viewId);
    }

    /**
     * Sends the given ints in their original order under the catalog key; an empty array yields an
     * empty list.
     */
    public static void onChapterWeightChange(Context mContext, int viewId, int[] chapters){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_CHAPTER_WEIGHT_CHANGE.type);
        WritableArray catalog = Arguments.createArray();
        for (int item: chapters) {
            catalog.pushInt(item);
        }

        event.putArray("catalog",catalog);
        sendNativeEventToJS(mContext, event, viewId);

    }

    /**
     * The same exactProgress value is sent twice, under both exactProgress and progress.
     */
    public static void onReadPositionChanged(Context mContext, int viewId, ReadPosition readPosition, double exactProgress){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_READ_POSITION_CHANGED.type);
        event.putString("href", readPosition.getChapterHref());
        event.putDouble("chapterProgress", readPosition.getChapterProgress());
        event.putDouble("exactProgress", exactProgress);
        event.putDouble("progress",exactProgress);
        sendNativeEventToJS(mContext, event, viewId);
    }

    public static void onReadEnd(Context mContext, int viewId){
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_TYPE, ReactNativeReaderEventType.ON_READ_EN.type);
        sendNativeEventToJS(mContext, event, viewId);
    }

    /**
     * Yields null for a null context or for any Context that is not a ReactContext.
     */
    private static ReactContext getReactContext(Context mContext){
        if(mContext!=null && mContext instanceof ReactContext){
            return (ReactContext)mContext;
        }
        return null;
    }

    /**
     * Looks up RCTEventEmitter and sends the event with the fixed name topChange to viewId. It
     * does nothing when no ReactContext is available, and any Throwable raised during lookup or
     * emission is only printed.
     */
    private static void sendNativeEventToJS(Context mContext, WritableMap event, int viewId){
        ReactContext reactContext = getReactContext(mContext);
        if(reactContext!=null){
            try{
                RCTEventEmitter rctEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
                rctEventEmitter.receiveEvent(viewId, "topChange", event);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

}
