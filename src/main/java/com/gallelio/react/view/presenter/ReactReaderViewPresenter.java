/*
 * Opens an EPUB from a path for a reader view, serves it through a local TEpubServer on a free
 * port, and reports the result back to the view. initBookService drives the flow: it resolves a
 * file name, starts the server, registers the container, then either calls onLoadPublication or
 * reports failure. onLoadPublication derives a book id, flattens the table of contents, and reads
 * the complete, maxChapterCount and mainBody metadata into fields that the getters expose. onStop
 * shuts the server down and resets the server singleton, and it also runs when initialisation
 * throws. The getters return their defaults until initBookService and parsing have set them.
 */
package com.gallelio.react.view.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gallelio.Constants;
import com.gallelio.core.TEpubServer;
import com.gallelio.core.TEpubServerSingleton;
import com.gallelio.react.view.IReaderView;
import com.gallelio.ui.folio.activity.FolioActivity;
import com.gallelio.ui.folio.presenter.MainMvpView;
import com.gallelio.util.AppUtil;
import com.gallelio.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.container.EpubContainer;
import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.publication.metadata.MetadataItem;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;

public class ReactReaderViewPresenter implements IReactReaderViewPresenter, MainMvpView {

    private TEpubServer mEpubServer;

    private IReaderView mIReaderView;

    private String bookFileName = "";
    private String mBookId;
    /**
     * These keys are matched against the property names in the publication's other metadata.
     */
    private final String COMPLETE_KEY = "complete";
    private final String CHAPTER_COUNT = "maxChapterCount";
    private final String MAIN_BODY = "mainBody";

    /**
     * Stays true unless the complete metadata value is exactly "0".
     */
    private boolean complete = true;
    /**
     * For an incomplete book, preParseEpubInfo adds the main-body offset to this value.
     */
    private int maxChapterCount= 0;
    private int mainBodyIndex = 0;
    /**
     * Base URL of the local server; it stays null until a port is chosen.
     */
    private String host = null;

    public ReactReaderViewPresenter(IReaderView view){
        mIReaderView = view;
    }

    @Override
    public void initBookService(String filePath) {
        try {
            bookFileName = FileUtil.getEpubFilename(mIReaderView.getContext(), FolioActivity.EpubSourceType.SD_CARD, filePath, 0);
            int port = AppUtil.getAvailablePort();
            // Built from the base host, the chosen port and a trailing slash; for example, port
            // 8080 gives BASE_HOST:8080/.
            host = Constants.BASE_HOST + ":" + port +"/";
            mEpubServer = new TEpubServer(port);
            mEpubServer.start();
            String path = FileUtil.saveEpubFileAndLoadLazyBook(getContext(),FolioActivity.EpubSourceType.SD_CARD, filePath, 0, bookFileName);
            Container epubContainer = new EpubContainer(path);
            // The book is registered on the server under "/" followed by the file name.
            EpubPublication epubPublication = mEpubServer.addEpubFix(epubContainer, "/" + bookFileName);
            if (epubPublication != null) {
                onLoadPublication(epubPublication);
            } else {
                mIReaderView.onLoadSourceFailed();
            }
        } catch (Throwable e) {
            // Any failure, including one from starting the server, reports a load failure and then
            // stops the server if it is running.
            e.printStackTrace();
            mIReaderView.onLoadSourceFailed();
            onStop();
        }
    }

    @Override
    public void onLoadPublication(EpubPublication epubPublication) {
        // The book id prefers the metadata identifier, then the hash of the title, then the hash
        // of the file name.
        if (epubPublication.metadata.identifier != null)
            mBookId = epubPublication.metadata.identifier;
        else if (epubPublication.metadata.title != null)
            mBookId = String.valueOf(epubPublication.metadata.title.hashCode());
        else
            mBookId = String.valueOf(bookFileName.hashCode());

        // Parsing runs before onReaderReady so that the publication handed to the view already has
        // the flat table of contents and the fields are set.
        preParseEpubInfo(epubPublication);
        mIReaderView.onReaderReady(epubPublication, bookFileName, mBookId);
    }
    private void preParseEpubInfo(EpubPublication epubPublication){
        List<TOCLink> allToc = new ArrayList<>();
        // A null table of contents becomes an empty list so that chapterParse can iterate over it.
        if(epubPublication.tableOfContents == null){
            epubPublication.tableOfContents = new ArrayList<>();
        }

        chapterParse(epubPublication.tableOfContents, allToc, 1);

        // Replaces the nested tree with the flat list that chapterParse built.
        epubPublication.tableOfContents = allToc;

        List<MetadataItem> otherInfo = epubPublication.metadata.getOtherMetadata();
        for (MetadataItem it: otherInfo){
            if(COMPLETE_KEY.equals(it.property)){
                // Only the literal "0" marks a book incomplete; any other value leaves complete
                // unchanged.
                if("0".equals(it.value)){
                    complete = false;
                }
            }else if(CHAPTER_COUNT.equals(it.property)){
                try {
                    maxChapterCount = Integer.parseInt(it.value);
                }catch (Throwable e){
                    e.printStackTrace();
                    maxChapterCount = 0;
                }
            }else if (MAIN_BODY.equals(it.property)){
                try{
                    // mainBody is one-based in the metadata. It is converted to zero-based and
                    // clamped at 0, so 3 gives 2 and 0 gives 0.
                    mainBodyIndex = Integer.parseInt(it.value) - 1;
                    if(mainBodyIndex < 0){
                        mainBodyIndex = 0;
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                    mainBodyIndex = 0;
                }
            }
        }

        // Caps the index at the spine count; for example, with 5 spines an index of 7 becomes 5.
        if(mainBodyIndex >= epubPublication.spines.size()){
            mainBodyIndex = epubPublication.spines.size();
        }

        if(!complete){
            // The readable count is measured from the start of the spine, so a mainBodyIndex of 2
            // and a maxChapterCount of 3 give 5.
            maxChapterCount = mainBodyIndex + maxChapterCount;
        }
    }

    // Flattens the nested table of contents, skipping entries that point to the same file as the previous one
    private void chapterParse(List<TOCLink> tocLinks, List<TOCLink> all, int level){
        // The first sibling is compared with the entry that was last in the list when this call
        // began, every later one with the preceding sibling.
        String lastPath = all.size() > 0? getHrefPath(all.get(all.size() - 1).href):null;
        for (TOCLink it: tocLinks) {
            String curPath = getHrefPath(it.href);
            // An entry is kept when either path is empty or its path differs from the last one
            // seen. Its depth is stored as text in the section title, which onBookReady parses
            // back.
            if(TextUtils.isEmpty(lastPath) || TextUtils.isEmpty(curPath) || !lastPath.equals(curPath)){
                it.setSectionTitle("" + level);
                all.add(it);
            }
            // lastPath also advances for skipped entries, so in a run of entries pointing to the
            // same file only the first is kept.
            lastPath = curPath;
            if(it.tocLinks != null && !it.tocLinks.isEmpty()){
                // Children are added right after their parent at depth level+1 and are compared
                // against whatever entry was last added.
                chapterParse(it.tocLinks, all, level + 1);
            }
        }
    }

    /**
     * Returns the path part of the href without any fragment, so "text/ch1.xhtml#p3" gives
     * "text/ch1.xhtml". It returns null for an empty href or a parse failure.
     */
    private String getHrefPath(String href){
        if(!TextUtils.isEmpty(href)){
            try{
                return Uri.parse(href).getPath();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onError() {
        // Reports the load failure to the view.
        mIReaderView.onLoadSourceFailed();
    }

    private Context getContext(){
        return mIReaderView.getContext();
    }

    @Override
    public void onStop() {
        // Acts only on a running server; after stopping it, the field is cleared and the shared
        // server singleton is reset.
        if (mEpubServer != null && mEpubServer.isAlive()) {
            mEpubServer.stop();
            mEpubServer = null;
            TEpubServerSingleton.resetServerInstance();
        }
    }

    @Override
    public boolean isBookComplete() {
        return complete;
    }

    @Override
    public int maxChapterCount() {
        return maxChapterCount;
    }

    @Override
    public int mainBodyIndex() {
        return mainBodyIndex;
    }

    @Override
    public String getHostUrl() {
        return host;
    }
}
