/*
 * Only onInitFailed must be overridden; the two success hooks do nothing by default.
 */
package com.zendera.module_base.manager.user

/**
 * Told how UserManager.init went: a stored user found, the server's user saved, or no user.
 */
abstract class OnUserInitListener {
    open fun onInitLocalSuccess() {}

    open fun onInitRemoteSuccess() {}

    abstract fun onInitFailed()
}
