/*
 * One book's reading position: chapter index and progress within it, both zero initially.
 */
package com.gallelio.model.progress

class BookProgressModel(bookId: String) {

    var bookId : String? = bookId
    var chapterIndex: Int = 0
    var chapterProgress: Double = 0.0
}
