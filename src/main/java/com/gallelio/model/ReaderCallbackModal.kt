/*
 * Builds event payloads for the React Native side. Each getter stamps its event type into one
 * shared map, adds its data and returns that same map instance. Since the map is reused, keys
 * added by an earlier call remain alongside later ones.
 */
package com.gallelio.model

import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap

class ReaderCallbackModal {

    companion object {
        enum class CallbackEventType(val type: String) {
            OPEN_BOOK_ERROR("open_book_error"),
            SYNC_BOOK_PROGRESS("sync_book_progress"),
            READER_BOOK_FINISH("read_book_complete")
        }
    }

    var event_type: String? = null
    var callbackModal = WritableNativeMap()


    /**
     * At this point event_type is still null; setEventType later replaces this entry.
     */
    init {
        callbackModal.putString("event_type", event_type)
    }

    fun getOpenBookErrorCallbackModal(errorInfo: String): WritableMap? {
        setEventType(CallbackEventType.OPEN_BOOK_ERROR)
        callbackModal.putString("error_info", errorInfo)
        return callbackModal
    }

    fun getSyncProgressEventCallbackModal(position: ReadPosition): WritableMap {
        setEventType(CallbackEventType.SYNC_BOOK_PROGRESS)
        val positionMap = WritableNativeMap()
        positionMap.putInt("chapterIndex", position.getChapterIndex())
        positionMap.putDouble("chapterProgress", position.getChapterProgress().toDouble())
        callbackModal.putMap("data", positionMap)
        return callbackModal
    }

    /**
     * Keeps the event_type field and the map entry in step.
     */
    private fun setEventType(type: CallbackEventType) {
        event_type = type.type
        callbackModal.putString("event_type", event_type)
    }
}
