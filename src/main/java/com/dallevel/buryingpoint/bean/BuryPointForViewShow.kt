/*
 * Builds view-show records only through the factory, since the constructor is private; the factory
 * fills view id, display name and page from its arguments.
 */
package com.dallevel.buryingpoint.bean

import com.dallevel.buryingpoint.BuryPageQuery
import com.dallevel.buryingpoint.BuryPointType

/**
 * A view-show record: which view showed, on which page.
 */
class BuryPointForViewShow private constructor() : BaseBuryPointVo(BuryPointType.VIEW_SHOW) {
    companion object {
        /** viewInfo holds [viewId, displayName], as the click records' button info does. */
        fun createBusyPointForViewShow(viewInfo: Array<String>, pageClazz: Class<*>?): BuryPointForViewShow {
            val vo = BuryPointForViewShow()
            // getOrNull leaves a field null instead of throwing when viewInfo is short, so an
            // empty array gives two nulls.
            vo.viewId = viewInfo.getOrNull(0)
            vo.viewDisplayName = viewInfo.getOrNull(1)
            vo.eventPage = BuryPageQuery.queryPage(pageClazz)
            return vo
        }
    }

    var viewId: String? = null
    var viewDisplayName: String? = null
}
