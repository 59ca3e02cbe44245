/*
 * Decrypts AES ciphertext into a string, using the cipher mode and key from an AESConfig.
 */
package com.gallelio.util

import com.gallelio.AESConfig
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object SafeUtil {

    fun decrypt(data: ByteArray, config: AESConfig): String? {
        // When config.isEmpty() is true, returns null without decrypting.
        return if(config.isEmpty()){
            null
        } else {
            val cipher = Cipher.getInstance(config.MODE)
            // The key bytes are the key string's UTF-8 encoding.
            val keyspec: Key = SecretKeySpec(config.key!!.toByteArray(), "AES")
            cipher.init(Cipher.DECRYPT_MODE, keyspec)
            String(cipher.doFinal(data))
        }

    }
}
