/*
 * Connects a native reader view to React Native under the name "RCTReaderView". createViewInstance
 * prepares the database and a saved config before it builds each view. The "source" prop loads a
 * book into the view. JavaScript command names are mapped to integer ids, and receiveCommand turns
 * each id into a call on the view. Native "topChange" events reach JavaScript as a bubbling
 * onChange callback.
 */
package com.gallelio.react.view;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.gallelio.Config;
import com.gallelio.model.ReactNativeBookModel;
import com.gallelio.model.sqlite.DbAdapter;
import com.gallelio.util.AppUtil;

import java.util.Map;

import javax.annotation.Nullable;

public class ReactNativeReaderViewManager extends SimpleViewManager<ReactNativeReaderView> {

  private static final int COMMAND_SET_PROGRESS = 1; // 设置进度
  private static final int COMMAND_CLOSE = 2; //toDo 关闭
  private static final int COMMAND_NEXT_CHAPTER = 3; //下一章
  private static final int COMMAND_LAST_CHAPTER = 4; // 跳转到上一章的额末尾
  private static final int COMMAND_SET_CHAPTER = 5; // 跳转到指定的章节


  @Override
  public String getName() {
    return "RCTReaderView";
  }

  /**
   * Database and config setup run on every view creation, and both finish before the view is
   * constructed.
   */
  @Override
  protected ReactNativeReaderView createViewInstance(ThemedReactContext reactContext) {
    DbAdapter.initialize(reactContext);
    initConfig(reactContext);
    return new ReactNativeReaderView(reactContext);
  }

  /**
   * @param context 保存config
   */

  private void initConfig(Context context) {

    // A default Config is written only when none is saved, so an existing saved config is never
    // overwritten here.
    if (AppUtil.getSavedConfig(context) == null) {
      AppUtil.saveConfig(context,new Config());
    }

  }


  /**
   * Each time JavaScript sets or changes "source", the map is wrapped in a new book model and
   * passed to initReader.
   */
  @ReactProp(name = "source")
  public void setSource(ReactNativeReaderView view, ReadableMap args) {
    final ReactNativeBookModel model = new ReactNativeBookModel(args);
    view.initReader(model);
  }


  @Nullable
  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    return MapBuilder.builder()
      .put(
        "topChange",
        MapBuilder.of(
          "phasedRegistrationNames",
          MapBuilder.of("bubbled", "onChange")))
      .build();
  }

  @Nullable
  @Override
  public Map<String, Integer> getCommandsMap() {
    // The string keys are the names JavaScript uses to send commands; the integers are the ids
    // that receiveCommand switches on.
    return MapBuilder.of("setChapterProgress", COMMAND_SET_PROGRESS,
      "nextChapter", COMMAND_NEXT_CHAPTER,
      "lastChapter",COMMAND_LAST_CHAPTER,
      "setChapter",COMMAND_SET_CHAPTER,
      "close", COMMAND_CLOSE);
  }


  private void goToChapter(ReactNativeReaderView root, ReadableArray args) {
    // A null or empty argument array returns early; otherwise the first element must be a
    // non-empty chapter href.
    if (args == null || args.size() == 0) {
      return;
    }
    try {
      String href = args.getString(0);
      if (!TextUtils.isEmpty(href)) {
        root.goToChapter(href);
      }

    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void setChapterProgress(ReactNativeReaderView root, ReadableArray args) {
    if (args == null || args.size() == 0) {
      return;
    }
    try {
      ReadableMap mapArgs = args.getMap(0);
      // Progress is read before the href check. Without a "chapterHref" key the command does
      // nothing, and any failure while reading the map is printed.
      double changeProgress = mapArgs.getDouble("chapterProgress");
      if (mapArgs.hasKey("chapterHref")){
        String chapterHref = mapArgs.getString("chapterHref");
        root.setChapterProgressByHref(chapterHref,changeProgress);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  @Override
  public void receiveCommand(ReactNativeReaderView root, int commandId, @Nullable ReadableArray args) {
    // Ids with no matching case reach the default branch and are ignored. The next and last
    // chapter commands ignore args entirely.
    switch (commandId) {
      case COMMAND_SET_PROGRESS:
        setChapterProgress(root, args);
        break;
      case COMMAND_NEXT_CHAPTER:
        root.goNextChapter();
        break;
      case COMMAND_LAST_CHAPTER:
        root.goLastChapter(false);
        break;
      case COMMAND_SET_CHAPTER:
        goToChapter(root, args);
        break;
      default:
        break;
    }

  }


}
