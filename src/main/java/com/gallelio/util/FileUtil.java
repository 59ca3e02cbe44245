package com.gallelio.util;

import android.content.Context;

import com.gallelio.ui.folio.activity.FolioActivity;

import java.io.File;

public class FileUtil {

    /**
     * The book's file name without its extension: "/sdcard/books/a.epub" gives "a".
     */
    public static String getEpubFilename(Context context, FolioActivity.EpubSourceType sourceType,
                                         String path, int rawId) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The path the book is read from: a book on storage is read where it is.
     */
    public static String saveEpubFileAndLoadLazyBook(Context context, FolioActivity.EpubSourceType sourceType,
                                                     String path, int rawId, String fileName) {
        return path;
    }
}
