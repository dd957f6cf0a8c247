/*
 * Makes a new value on each call: the current time in milliseconds as decimal text, DES-encrypted
 * under a fixed key and Base64-encoded.
 */
package com.zendera.module_base.retrofit

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES (ECB, PKCS5) of the current time in ms, in Base64: the value the game sends with its
 * requests to show they come from the app.
 */
object Des {
    private const val KEY = "YOUR_DES_KEY"

    fun getEncryValue(): String {
        // DESKeySpec takes the first 8 bytes of the key text as the DES key.
        val key = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(KEY.toByteArray()))
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // NO_WRAP keeps the result on one line so it can go in a header or parameter; ECB has no
        // IV, so two calls in the same millisecond give the same text.
        return Base64.encodeToString(cipher.doFinal(System.currentTimeMillis().toString().toByteArray()), Base64.NO_WRAP)
    }
}
