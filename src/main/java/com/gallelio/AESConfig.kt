/*
 * Serializable key and IV holder; isEmpty checks only the key, not the IV.
 */
package com.gallelio

import java.io.Serializable

class AESConfig(
    var key: String?,
    var iv: String?
) : Serializable {

    var MODE: String = "AES/ECB/PKCS5Padding"

    fun isEmpty(): Boolean {
        return key.isNullOrEmpty()
    }
}
