/*
 * Separates click records from view-show records; each record's kind is fixed when it is built.
 */
package com.dallevel.buryingpoint

/** The kind of an analytics record; its name is the event name sent to the server. */
enum class BuryPointType {
    BUTTON_CLICK,
    VIEW_SHOW
}
