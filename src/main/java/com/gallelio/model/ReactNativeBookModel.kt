/*
 * Turns a React Native map into a book description: a file path, optional AES settings and a
 * reading position. The constructor looks up each entry by the key-name fields. A missing position
 * falls back to a default ReadPositionImpl, while a missing aes map leaves aesConfig null.
 */
package com.gallelio.model

import com.facebook.react.bridge.ReadableMap
import com.gallelio.AESConfig

class ReactNativeBookModel {
    var filepath: String? = null
    var readPosition: ReadPosition? = null
    var aesConfig: AESConfig? = null

    var FILE_PATH_KEY = "filepath"
    var AES_INFO_KEY = "aes"
    var AES_KEY = "key"
    var AES_IV = "iv"
    var READ_POSITION_KEY = "position"
    var POSITION_CHAPTER_INDEX = "chapterIndex"
    var POSITION_CHAPTER_HREF = "href"
    var POSITION_CHAPTER_PROGRESS = "chapterProgress"
    constructor(map: ReadableMap) {
        filepath = if (map.hasKey(FILE_PATH_KEY)) map.getString(FILE_PATH_KEY) else null
        if (map.hasKey(AES_INFO_KEY)) {
            val aesMap = map.getMap(AES_INFO_KEY)
            parseAESConfig(aesMap!!)
        }
        if (map.hasKey(READ_POSITION_KEY)) {
            parseReadPosition(map.getMap(READ_POSITION_KEY)!!)
        } else {
            readPosition = ReadPositionImpl()
        }
    }
    private fun parseAESConfig(aesMap: ReadableMap) {
        if (aesMap.hasKey(AES_KEY)) {
            // A config is made only when the key entry exists; a missing iv becomes an empty
            // string.
            aesConfig = AESConfig(aesMap.getString(AES_KEY), if (aesMap.hasKey(AES_IV)) aesMap.getString(AES_IV) else "")
        }
    }

    /**
     * Missing index or progress falls back to 0 and 0.0, so {chapterIndex: 3} gives chapter 3 at
     * progress 0.0; href is set only when present.
     */
    private fun parseReadPosition(map: ReadableMap) {
        val position = ReadPositionImpl()
        if (map.hasKey(POSITION_CHAPTER_INDEX)) {
            position.setChapterIndex(map.getInt(POSITION_CHAPTER_INDEX))
        } else {
            position.setChapterIndex(0)
        }

        if (map.hasKey(POSITION_CHAPTER_PROGRESS)) {
            position.setChapterProgress(map.getDouble(POSITION_CHAPTER_PROGRESS))
        } else {
            position.setChapterProgress(0.0)
        }

        if (map.hasKey(POSITION_CHAPTER_HREF)) {
            position.setChapterHref(map.getString(POSITION_CHAPTER_HREF))
        }

        readPosition = position
    }
}
