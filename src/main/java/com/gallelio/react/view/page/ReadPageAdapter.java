/*
 * Supplies a pager with one ReadPageView per spine link. instantiateItem creates and fills a page
 * only when its slot is empty, then caches it by position. destroyItem removes the page, clears
 * its slot and tells the view it was destroyed. getItem reads that cache, so it sees only pages
 * that are live right now.
 */
package com.gallelio.react.view.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.gallelio.AESConfig;
import com.gallelio.ui.folio.activity.FolioActivityCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.readium.r2_streamer.model.publication.link.Link;

public class ReadPageAdapter extends PagerAdapter {

  private List<Link> mSpineReferences;
  private String mEpubFileName;
  private String mBookId;
  private ArrayList<ReadPageView> mPageViews;
  private AESConfig mAESConfig;
  private FolioActivityCallback mActivityCallback;


  public ReadPageAdapter(FolioActivityCallback activityCallback,List<Link> spineRefs, String epubFileName, String bookId, AESConfig aesConfig) {
    mSpineReferences = spineRefs;
    mEpubFileName = epubFileName;
    mBookId = bookId;
    mAESConfig = aesConfig;
    mActivityCallback = activityCallback;
    // The list starts with one null slot per spine link, so set and get by position work before
    // any page exists.
    mPageViews = new ArrayList<ReadPageView>(Arrays.asList(new ReadPageView[mSpineReferences.size()]));
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
    ReadPageView pageview = (ReadPageView) object;
    // Clearing the slot makes the next instantiateItem at this position build and fill a fresh
    // view.
    mPageViews.set(position, null);
    pageview.onViewDestroy();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    ReadPageView pageView = mPageViews.get(position);
    // onDataChange runs only for newly built views; a cached view is added back as it is.
    if (pageView==null) {
      pageView = new ReadPageView(container.getContext());
      pageView.onDataChange(mActivityCallback, position,mEpubFileName,mSpineReferences.get(position),mBookId,mAESConfig);
    }
    mPageViews.set(position, pageView);
    container.addView(pageView);
    return pageView;
  }

  public ReadPageView getItem(int position) {
    // Returns null for out-of-range positions and for pages not currently instantiated. For
    // example, with 5 links, positions -1 and 5 both give null.
    return ( position < getCount() && position >= 0 ) ? mPageViews.get(position) : null;
  }

  @Override
  public int getCount() {
    return mSpineReferences.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // The page view itself serves as the pager's key object.
    return view == object;
  }

}
