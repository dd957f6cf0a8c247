/*
 * A mutable holder for the reply envelope; RetrofitRequest reads the same three JSON names
 * directly.
 */
package com.zendera.module_base.retrofit.result

/**
 * The server's reply envelope: [resultCode] (RetrofitRequest.CODE_SUCCESS on success), [msg] and
 * the [data] asked for.
 */
class HttpResult<T> {
    var resultCode: Int = 0
    var msg: String? = null
    var data: T? = null
}
