package com.zendera.module_base.manager.ad

/**
 * The server's click-through settings for video ads; the app reads none of its values yet.
 */
class CtrConfig
