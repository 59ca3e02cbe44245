package com.gallelio.util;

import com.gallelio.model.ReadPosition;

/**
 * Told the last read position when the native reader screen closes.
 */
public interface ReadPositionListener {
    void saveReadPosition(ReadPosition readPosition);
}
