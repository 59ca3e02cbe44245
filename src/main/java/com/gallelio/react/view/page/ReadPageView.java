/*
 * Displays one book chapter in a WebView and tracks how far the reader has scrolled through it.
 * onDataChange binds the chapter and, for the current chapter, calls startLoading. That starts an
 * HtmlThread whose result arrives in onReceiveHtml, and setHtml then styles the HTML and loads it
 * with a base URL that carries direction, target percent and padding. Page script calls back
 * through the JavascriptInterface methods when layout, fonts and the visible span are ready.
 * needScrollPercent is shared by every path: it holds a pending scroll target that is applied and
 * reset to 0 once the page reports its size. Style changes arrive over EventBus and either call a
 * script function or trigger a full reload.
 */
package com.gallelio.react.view.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.gallelio.AESConfig;
import com.gallelio.Config;
import com.gallelio.Constants;
import com.gallelio.R;
import com.gallelio.model.ReadPosition;
import com.gallelio.model.ReadPositionImpl;
import com.gallelio.model.event.StyleChangeEvent;
import com.gallelio.ui.base.HtmlTaskCallback;
import com.gallelio.ui.base.HtmlThread;
import com.gallelio.ui.base.HtmlUtil;
import com.gallelio.ui.css.CSSManager;
import com.gallelio.ui.css.model.BackgroundModel;
import com.gallelio.ui.folio.activity.FolioActivityCallback;
import com.gallelio.util.AppUtil;
import com.gallelio.util.NetInfoUtils;
import com.gallelio.view.FolioWebView;
import com.gallelio.view.LoadingView;
import com.gallelio.view.WebViewPager;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.readium.r2_streamer.model.publication.link.Link;

public class ReadPageView extends RelativeLayout implements HtmlTaskCallback {

  private Link spineItem;  //当前加载的页面
  private FolioWebView mWebview;
  private LoadingView loadingView;  //加载页面view
  /**
   * Raw chapter HTML from onReceiveHtml, kept so setHtml can rebuild the page on reload without
   * fetching it again.
   */
  private String mHtmlString = null;
  private WebViewPager webViewPager;
  private int mPosition = -1;
  private String mBookId;
  private String mBookTitle;
  private double needScrollPercent = 0.0f;  //当页面加载完成之后需要滚动的位置，在需要重新设置页面内容时，保存当前位置
  private int mWebViewScrollOffset = 0; //当前页面滑动的距离
  private String localHost = ""; //加载页面的Host
  private ReadPosition lastReadPosition; //最后阅读位置
  private boolean isPageFinished = false; //页面是否加载完成
  private boolean startLoading = false; //页面是否已经开始加载了
  /**
   * Evaluated once in initView, so a VPN or proxy change after the view is built is not seen by
   * the request interception below.
   */
  private boolean isNetProxy = false;//当前网络是否使用VPN或WiFi代理
  private boolean needReload = false;
  private AESConfig mAESConfig;
  private Config mConfig;
  private FolioActivityCallback mActivityCallback;
  /**
   * Captured in onDataChange and used by getChapterProgress, getRealProgress and setHtml, while
   * isHorizontal and getBaseUrl ask the callback each time.
   */
  private Config.Direction mCurrentDirection;
  private long startTime = 0; //页面开始加载的时间

  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      // Favicon requests get an empty image response, so the WebView does not go to the network
      // for them.
      if (url.toLowerCase().contains("/favicon.ico")) {
        try {
          return new WebResourceResponse("image/png", null, null);
        } catch (Exception e) {
        }
      }
      return null;
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      // Main-frame favicon requests are left to the WebView; only sub-resource ones are answered
      // with an empty image.
      if (!request.isForMainFrame() && request.getUrl().getPath() != null && request.getUrl()
          .getPath().endsWith("/favicon.ico")) {
        try {
          return new WebResourceResponse("image/png", null, null);
        } catch (Exception e) {
        }
      }
      try {
        // Under a VPN or WiFi proxy, sub-resources under localHost are fetched directly with
        // Proxy.NO_PROXY and a 200 ms connect timeout, so local-host requests bypass the proxy.
        // Any failure falls through to null, which lets the WebView load the request itself.
        if (!request.isForMainFrame() && isNetProxy) {
          String url = request.getUrl().toString();
          if (url.startsWith(localHost)) {
            URLConnection urlConnection = new URL(url).openConnection(Proxy.NO_PROXY);
            urlConnection.setConnectTimeout(200);
            InputStream inputStream = urlConnection.getInputStream();
            return new WebResourceResponse(urlConnection.getContentType(), null, inputStream);
          }
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      return null;
    }
  };

  public ReadPageView(Context context) {
    super(context);
    initView();
  }

  public ReadPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ReadPageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.folio_page_fragment, this);
    mConfig = AppUtil.getSavedConfig(getContext());
    loadingView = findViewById(R.id.loadingView);
    mWebview = findViewById(R.id.folioWebView);
    webViewPager = findViewById(R.id.webViewPager);
    // Checked once here; later network changes do not update isNetProxy.
    isNetProxy = NetInfoUtils.isVpnUsed() || NetInfoUtils.isWifiProxy(getContext());
    initWebView();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  /**
   * The first call starts the HTML fetch thread with this view as its callback and stamps
   * startTime. Later calls only apply a reload that changeStyle deferred with needReload while
   * this page was not the current chapter.
   */
  public void startLoading() {
    if (startLoading == false) {
      startLoading = true;
      startTime = System.currentTimeMillis();
      HtmlThread thread = new HtmlThread(this, mAESConfig, getWebviewUrl());
      thread.start();
    } else if (needReload) {
      needReload = false;
      setHtml(true);
    }
  }

  /**
   * Rebinds this view to a chapter and resets the scroll offset. The read position becomes the
   * chapter start, with usingId false and an empty value. If the current chapter is the one just
   * before this position, for example current 4 and position 5, the page opens at the top (0.0).
   * If the current chapter is the one just after, for example current 6 and position 5, it opens
   * at the end (1.0), which suits paging backwards.
   */
  public void onDataChange(FolioActivityCallback callback, int position, String bookTitle,
      Link spineRef, String bookId, AESConfig mAESConfig) {
    mActivityCallback = callback;
    mPosition = position;
    mBookTitle = bookTitle;
    spineItem = spineRef;
    mBookId = bookId;
    this.mAESConfig = mAESConfig;
    mWebview.setFolioActivityCallback(callback);
    mCurrentDirection = mActivityCallback.getDirection();
    localHost = callback.getHostUrl();
    mWebViewScrollOffset = 0;
    lastReadPosition = new ReadPositionImpl(mBookId, spineItem.getId(), spineItem.getHref(),
        mPosition, false, "");
    int currentIndex = mActivityCallback.getCurrentChapterIndex();
    if (currentIndex == mPosition - 1) {
      needScrollPercent = 0.0f;
    }
    if (currentIndex == mPosition + 1) {
      needScrollPercent = 1.0f;
    }
    // Only the chapter the activity is showing loads immediately; neighbours wait for startLoading
    // to be called.
    if (isCurrentFragment()) {
      startLoading();
    }
  }

  private void initWebView() {
    updateLoadingTheme(AppUtil.getSavedConfig(getContext()));
    mWebview.getSettings().setJavaScriptEnabled(true);
    mWebview.setVerticalScrollBarEnabled(false);
    mWebview.getSettings().setAllowFileAccess(true);
    mWebview.setHorizontalScrollBarEnabled(false);
    // The same object is exposed under two script names, and the pager, loading view and WebView
    // get their own, so page script can call the JavascriptInterface methods of each.
    mWebview.addJavascriptInterface(this, "Highlight");  //提供给页面调用的JS
    mWebview.addJavascriptInterface(this, "FolioPageFragment");  //提供给页面调用的JS
    mWebview.addJavascriptInterface(webViewPager, "WebViewPager");  //提供给页面调用的JS
    mWebview.addJavascriptInterface(loadingView, "LoadingView");
    mWebview.addJavascriptInterface(mWebview, "FolioWebView");  //提供给页面调用的JS
    mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    // Add WebView debugging support for KitKat+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Constants.Debug) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    // Keeps mWebViewScrollOffset in sync with scrolling. A non-zero l is taken as the horizontal
    // offset, otherwise t is the vertical one. Progress is saved only for the chapter that is
    // currently shown.
    mWebview.setScrollListener(new FolioWebView.ScrollListener() {  //页面滑动监听，用于保存当前章节阅读进度
      @Override
      public void onScrollChange(int l, int t) {
        mWebViewScrollOffset = l != 0 ? l : t;
        if (mActivityCallback != null && isCurrentFragment()) {
          mActivityCallback.saveLastChapterProgress(getChapterProgress());
        }
      }
    });
    mWebview.setWebViewClient(webViewClient);
    mWebview.getSettings().setDefaultTextEncodingName("utf-8");
  }

  /**
   * 通过js回调到java获取最新的读取位置，此处是阻塞获取，最多等待2秒
   */
  public ReadPosition getLastReadPosition() {
    // wait releases the monitor, so storeFirstVisibleSpan, which runs on the WebView's script
    // thread, can enter the same lock and notifyAll. If no callback arrives within 2000 ms, the
    // previously stored position is returned with fresh progress.
    try {
      synchronized (this) {
        boolean isHorizontal = mActivityCallback.getDirection() == Config.Direction.HORIZONTAL;
        mWebview.loadUrl("javascript:getFirstVisibleSpan(" + (isHorizontal) + ")");
        wait(2000); // Time out after 2 seconds
      }
    } catch (InterruptedException ignored) {
    }
    if (lastReadPosition != null) {
      lastReadPosition.setChapterProgress(getChapterProgress());
    }
    return lastReadPosition;
  }

  /**
   * 页面回调第一个可见的元素（有id时用id，否则用序号），唤醒等待中的getLastReadPosition
   */
  @JavascriptInterface public void storeFirstVisibleSpan(boolean usingId, String value) {
    // Replaces the whole position object, and getLastReadPosition adds the chapter progress after
    // it wakes.
    synchronized (this) {
      lastReadPosition = new ReadPositionImpl(mBookId, spineItem.getId(), spineItem.getHref(),
          mPosition, usingId, value);
      notifyAll();
    }
  }

  /**
   * Fraction of the scrollable size already scrolled past, using the width in horizontal mode and
   * the height otherwise. For example, an offset of 1500 over a scroll size of 6000 gives 0.25. A
   * zero size, an unbound view or a destroyed WebView yields 0.
   */
  public double getChapterProgress() {
    double progress = 0.0f;
    if (mActivityCallback == null || mWebview == null) {
      return progress;
    }
    boolean isHorizontal = mCurrentDirection == Config.Direction.HORIZONTAL;
    float scrollSize = mWebview.getWebViewScrollHeight();
    if (isHorizontal) {
      scrollSize = mWebview.getWebViewScrollWidth();
    }
    if (scrollSize != 0) {
      progress = mWebViewScrollOffset / scrollSize;
    }
    return progress;
  }

  /**
   * Like getChapterProgress but counts the visible screen as read: an offset of 1500 plus a screen
   * of 1000 over 6000 gives about 0.417, so the last screen reaches 1.0.
   */
  public double getRealProgress() {
    double progress = 0.0f;
    if (mActivityCallback == null || mWebview == null) {
      return progress;
    }
    boolean isHorizontal = mCurrentDirection == Config.Direction.HORIZONTAL;
    float scrollSize = mWebview.getWebViewScrollHeight();
    float mScreen = mWebview.getWebViewScreenHeight();
    if (isHorizontal) {
      scrollSize = mWebview.getWebViewScrollWidth();
      mScreen = mWebview.getWebViewScreenWidth();
    }
    if (scrollSize != 0) {
      progress = (mWebViewScrollOffset + mScreen) / scrollSize;
    }
    return progress;
  }

  /**
   * 页面有改变需要重新刷新
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void changeStyle(StyleChangeEvent event) {
    // Only the first matching change in this order is handled per event. Background, font family
    // and night mode are restyled in place through script. Padding, font size and line height
    // change the layout, so the page is rebuilt. A page that is not current just sets needReload
    // and rebuilds on its next startLoading.
    if (event.isBackgroundChanged()) {
      resetBackground();
    } else if (event.isFontFamilyChanged()) {
      resetFontName();
    } else if (event.isNightModeChanged()) {
      resetNightMode();
    } else if (event.isPaddingHorizontalChanged()
        || event.isFontSizeChanged()
        || event.isLineHeightChanged()) {
      needReload = true;
      if (isCurrentFragment()) {
        needReload = false;
        setHtml(true);
      }
    }
  }

  /**
   * 页面回调水平方向的页数
   */
  @JavascriptInterface public void setHorizontalPageCount(int horizontalPageCount) {
    mWebview.setHorizontalPageCount(horizontalPageCount);
  }

  /**
   * 页面中内容加载完成，字体文件加载完成，需滚动到之前阅读的位置
   */
  @JavascriptInterface
  public void onFontLoadFinish(float scrollWidth, float scrollHeight, float clientWidth,
      float clientHeight) {
    // Script interface methods run off the UI thread, so the size and the pending scroll are
    // applied in a posted Runnable. needScrollPercent is cleared afterwards so a later load does
    // not repeat the jump.
    final float scrollSize = isHorizontal() ? scrollWidth : scrollHeight;
    post(new Runnable() {
      @Override public void run() {
        if (mWebview != null) {
          mWebview.initSize(scrollSize, isHorizontal() ? clientWidth : clientHeight);
          mWebview.scrollByPercent(needScrollPercent);
          needScrollPercent = 0.0f;
        }
      }
    });
  }

  /**
   * 页面加载完成，需要设置是否能滑动，设置页面总高度和总宽度，滑动到需要的位置
   */
  @JavascriptInterface public void loadingFinished(float scrollSize, float clientSize) {
    // Marks the load done and measures load time from startTime. startTime is reset to 0 so that
    // the next setHtml starts a fresh timer.
    isPageFinished = true;
    final long time = System.currentTimeMillis() - startTime;
    startTime = 0;
    // Hides the loading view, applies size and pending scroll on the main looper, reports the load
    // time, then saves progress if this chapter is current.
    new Handler(getContext().getMainLooper()).post(new Runnable() {
      @Override public void run() {
        loadingView.hide();
        if (mWebview != null) {
          mWebview.initSize(scrollSize, clientSize);
          mWebview.scrollByPercent(needScrollPercent);
          needScrollPercent = 0.0f;
        }
        if (mActivityCallback != null) {
          mActivityCallback.onChapterLoadFinish(mPosition, time);
        }
        if (mActivityCallback != null && isCurrentFragment()) {
          mActivityCallback.saveLastChapterProgress(getChapterProgress());
        }
      }
    });
  }

  public boolean isPageFinished() {
    return isPageFinished;
  }

  private boolean isHorizontal() {
    return mActivityCallback.getDirection() == Config.Direction.HORIZONTAL;
  }

  private boolean isCurrentFragment() {
    return mActivityCallback.getCurrentChapterIndex() == mPosition;
  }

  public ReadPosition getCurrentReadPosition() {
    ReadPosition readPosition = null;
    // Returns null for any page that is not the current chapter or has no position yet.
    if (isCurrentFragment() && lastReadPosition != null) {
      lastReadPosition.setChapterProgress(getChapterProgress());
      readPosition = lastReadPosition;
    }
    return readPosition;
  }

  private String getPageName() {
    return mBookTitle + "$" + spineItem.href;
  }

  /**
   * True when loading ended but no HTML was stored, for example when onReceiveHtml received an
   * empty string and onError marked the page finished.
   */
  public boolean isChapterParseFailed() {
    return isPageFinished && TextUtils.isEmpty(mHtmlString);
  }

  private String getWebviewUrl() {
    return localHost + Uri.encode(mBookTitle) + "/" + spineItem.href;
  }

  public void resetBackground() {
    Config config = AppUtil.getSavedConfig(getContext());
    updateLoadingTheme(config);
    mWebview.loadUrl(
        String.format("javascript:setBackground('%s',%s)", config.getBackgroundColor(),
            CSSManager.getInstance().getAllBackgroundClass()));
  }

  public void resetFontName() {
    // Skipped before loading has started. Otherwise the current progress is saved as the scroll
    // target, since a font swap changes the layout and the page reports back through
    // onFontLoadFinish.
    if (startLoading) {
      needScrollPercent = getChapterProgress();
      Config config = AppUtil.getSavedConfig(getContext());
      mWebview.loadUrl(String.format("javascript:setFontName('%s',%s)", config.getFontClass(),
          CSSManager.getInstance().getAllFontClass()));
    }
  }

  public void resetFontSize() {
    Config config = AppUtil.getSavedConfig(getContext());
    mWebview.loadUrl(
        String.format("javascript:setFontSize('%s',%s)", config.getFontSize(),
            CSSManager.getInstance().getAllFontSizeClass()));
  }

  public void resetNightMode() {
    Config config = AppUtil.getSavedConfig(getContext());
    updateLoadingTheme(config);
    mWebview.loadUrl(String.format("javascript:nightMode(%b)", config.isNightMode()));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registration follows attachment, so changeStyle events reach only pages that are attached to
    // a window.
    EventBus.getDefault().register(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  /**
   * After this mWebview is null; the methods that check for null become no-ops, but the others
   * still dereference it.
   */
  public void onViewDestroy() {
    removeAllViews();
    if (mWebview != null) {
      mWebview.removeAllViews();
      mWebview.destroy();
      mWebview = null;
    }
  }

  @Override
  public void onReceiveHtml(String html) {
    // Load time is measured from the arrival of the HTML. Empty HTML or any throw while building
    // the page is reported through onError.
    startTime = System.currentTimeMillis();
    if (TextUtils.isEmpty(html)) {
      onError();
    } else {
      mHtmlString = html;
      try {
        setHtml(false);
      } catch (Throwable e) {
        e.printStackTrace();
        onError();
      }
    }
  }

  /**
   * Builds and loads the styled page. When reloaded is true and no scroll target is pending, the
   * current progress is kept so the reader stays in place after the rebuild.
   */
  private void setHtml(boolean reloaded) {
    if (spineItem == null || mWebview == null) {
      return;
    }
    if (startTime == 0) {
      startTime = System.currentTimeMillis();
    }
    if (reloaded && needScrollPercent == 0) {
      needScrollPercent = getChapterProgress();
    }
    if (loadingView != null) {
      loadingView.show();
    }
    // An unfinished earlier load is stopped before the new content replaces it.
    if (!isPageFinished) {
      mWebview.stopLoading();
    }
    isPageFinished = false;
    mWebViewScrollOffset = 0;
    String href = spineItem.href;
    mConfig = AppUtil.getSavedConfig(getContext());
    String path = "";

    // The base path is the directory part of href, so relative resources resolve against the
    // chapter's folder. For example, Text/ch1.xhtml gives Text/, and a href without a slash gives
    // an empty path.
    int forwardSlashLastIndex = href.lastIndexOf('/');
    if (forwardSlashLastIndex != -1) {
      path = href.substring(0, forwardSlashLastIndex + 1);
    }
    String mimeType;
    // XHTML spine items keep the XHTML mime type; every other type is loaded as HTML.
    if (spineItem.typeLink.equalsIgnoreCase(getContext().getString(R.string.xhtml_mime_type))) {
      mimeType = getContext().getString(R.string.xhtml_mime_type);
    } else {
      mimeType = getContext().getString(R.string.html_mime_type);
    }
    String html = mHtmlString;
    try {
      html = HtmlUtil.getHtmlContent(getContext(), mHtmlString, mConfig);
      // Content that fails the HTML check is treated as a parse failure, not shown.
      if (!HtmlUtil.htmlChecking(html)) {
        onError();
        return;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      onError();
      return;
    }

    final String basePath = path;
    final String preHtml = html;
    // Horizontal layout needs the WebView's measured width and height for resetStyle, so loading
    // is posted until after layout. Vertical layout loads straight away.
    if (mCurrentDirection == Config.Direction.HORIZONTAL) {
      mWebview.post(new Runnable() {
        @Override public void run() {
          if (mWebview != null) {
            int height = mWebview.getHeight();
            int width = mWebview.getWidth();
            mWebview.loadDataWithBaseURL(getBaseUrl(basePath),
                HtmlUtil.resetStyle(getContext(), preHtml, width, height, mConfig), mimeType, "UTF-8",
                null);
          }
        }
      });
    } else {
      mWebview.loadDataWithBaseURL(getBaseUrl(path), html, mimeType, "UTF-8", null);
    }
  }

  /**
   * Appends the reading settings as a query on the chapter folder URL. For example, HORIZONTAL
   * with percent 0.25 and padding 16 gives
   * ?direction=HORIZONTAL&percent=0.250000&paddingHorizontal=16, using Locale.US so the decimal
   * point is always a dot.
   */
  private String getBaseUrl(String path) {
    String baseUrl = "?direction=%s&percent=%f&paddingHorizontal=%d";
    String direction = "HORIZONTAL";
    if (mActivityCallback.getDirection() == Config.Direction.VERTICAL) {
      direction = "VERTICAL";
    }
    baseUrl = localHost + Uri.encode(mBookTitle) + "/" + path + String.format(
        Locale.US, baseUrl, direction, needScrollPercent, mConfig.getPaddingHorizontal());
    return baseUrl;
  }

  public boolean isScrollEnd() {
    return isPageFinished && mWebview != null && mWebview.isScrollEnd();
  }

  public void scrollToLast() {
    // A visible or missing loading view counts as still loading. In that case the end position
    // (1.0) is stored and applied when the page reports its size.
    boolean isPageLoading =
        loadingView == null || loadingView.getVisibility() == View.VISIBLE;
    if (!isPageLoading) {
      needScrollPercent = 0.0f;
      mWebview.scrollEnd();
    } else {
      needScrollPercent = 1.0f;
    }
  }

  public void scrollToFirst() {
    boolean isPageLoading =
        loadingView == null || loadingView.getVisibility() == View.VISIBLE;
    if (!isPageLoading) {
      mWebview.scrollFirst();
    } else {
      needScrollPercent = 0.0f;
    }
  }

  /**
   * If the page is already shown, the scroll runs after 200 ms. By then a target of 0 means going
   * to the first position, and a load that finished in between may already have consumed and
   * cleared the target.
   */
  public void scrollToPositionByPercent(double percent) {
    needScrollPercent = percent;
    boolean isPageLoading =
        loadingView == null || loadingView.getVisibility() == View.VISIBLE;
    if (!isPageLoading) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          if (needScrollPercent != 0.0f
              && mWebview != null) { //延迟执行，滚动到指定的位置
            mWebview.scrollByPercent(needScrollPercent);
            needScrollPercent = 0.0f;
          } else if (needScrollPercent == 0.0f && mWebview != null) {
            mWebview.scrollFirst();
          }
        }
      }, 200);
    }
  }

  /**
   * Does nothing without an activity callback. Otherwise it reports the failed chapter, hides the
   * loading view and marks the page finished so that isChapterParseFailed can report it.
   */
  @Override public void onError() {
    if (mActivityCallback != null) {
      mActivityCallback.onChapterParseFailed(mPosition);
      if (loadingView != null) {
        loadingView.hide();
      }
      isPageFinished = true;
    }
  }

  /**
   * Night mode uses a fixed night colour. Otherwise the configured background is looked up by
   * name, and if the lookup or the colour parse throws, the default background colour is used.
   */
  private void updateLoadingTheme(Config config) {
    if (config.isNightMode()) {
      loadingView.setBackgroundResource(R.color.webview_night);
    } else {
      BackgroundModel backgroundModel =
          CSSManager.getInstance().getBackgroundByName(config.getBackgroundColor());
      int parseColor;
      try {
        parseColor = Color.parseColor(backgroundModel.getColor());
      } catch (Throwable e) {
        parseColor = ContextCompat.getColor(getContext(), R.color.default_background_color);
      }
      loadingView.setBackgroundColor(parseColor);
    }
    loadingView.updateTheme();
  }

  /**
   * While the page is still loading, the parent pager may slide and the event is consumed here.
   * Once loaded, sliding is turned off and the event goes to the normal RelativeLayout handling.
   */
  @Override public boolean onTouchEvent(MotionEvent ev) {
    boolean flag = true;
    if (!isPageFinished) { //加载页面不需要滚动
      mActivityCallback.setSlideAble(true);
    } else {
      mActivityCallback.setSlideAble(false);
      flag = super.onTouchEvent(ev);
    }
    return flag;
  }
}
