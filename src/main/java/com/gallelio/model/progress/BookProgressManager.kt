/*
 * Keeps one process-wide map of reading progress keyed by book id, reached through getInstance. A
 * book must be added before updateBookProgress will replace its entry.
 */
package com.gallelio.model.progress

class BookProgressManager private constructor() {

    var bookMap: HashMap<String, BookProgressModel> = hashMapOf()

    companion object {

        private val manager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BookProgressManager() }

        @Synchronized fun getInstance(): BookProgressManager { return manager }
    }

    fun addBookProgress(progress: BookProgressModel) {
        // A second add for a known id is ignored, so the first model stays.
        if (!bookMap.containsKey(progress.bookId)) {
            bookMap[progress.bookId!!] = progress
        }
    }

    fun getBookProgress(bookId: String): BookProgressModel? {
        return if (bookMap.containsKey(bookId)) bookMap[bookId] else null
    }

    fun updateBookProgress(progress: BookProgressModel) {
        if (bookMap.containsKey(progress.bookId)) {
            bookMap[progress.bookId!!] = progress
        }
    }
}
