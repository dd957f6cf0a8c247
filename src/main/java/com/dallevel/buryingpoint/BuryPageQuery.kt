package com.dallevel.buryingpoint

/**
 * Names the page an analytics event happened on.
 */
object BuryPageQuery {
    /** The page name of a screen or dialog class: its simple name, or null without a class. */
    fun queryPage(clazz: Class<*>?): String? = clazz?.simpleName
}
