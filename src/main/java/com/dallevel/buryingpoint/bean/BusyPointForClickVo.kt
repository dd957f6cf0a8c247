/*
 * Holds one button-click tracking event, built only through the companion factories because the
 * constructor is private. A factory copies the button id and display name from a string array and
 * resolves the page name through BuryPageQuery. Callers then fill any remaining fields, such as
 * user or award details, before passing the event on for reporting.
 */
package com.dallevel.buryingpoint.bean

import com.dallevel.buryingpoint.BuryPageQuery
import com.dallevel.buryingpoint.BuryPointType

class BusyPointForClickVo  private constructor() : BaseBuryPointVo(BuryPointType.BUTTON_CLICK) {
    companion object{
        fun  createBusyPointForClickVo():BusyPointForClickVo{
            return BusyPointForClickVo();
        }
        fun  createBusyPointForClickVo(btnInfo:Array<String> , pageClazz:Class<*>?):BusyPointForClickVo{
            val vo =  BusyPointForClickVo();
            // Index 0 is the id and index 1 the display name, so ["a","b","c"] gives id "a" and
            // name "b". An empty array leaves both null.
            if(btnInfo.size > 0){
                vo.buttonId = btnInfo[0]
            }
            if(btnInfo.size > 1){
                vo.buttonDisplayName = btnInfo[1]
            }
            vo.eventPage = BuryPageQuery.queryPage(pageClazz);
            return vo;
        }
        fun  createBusyPointForClickVo(btnInfo:Array<String> , parentPageClazz:Class<*>?
                                       ,toPageClass:Class<*>?
        ):BusyPointForClickVo{
            val vo =  BusyPointForClickVo();
            if(btnInfo.size > 0){
                vo.buttonId = btnInfo[0]
            }
            if(btnInfo.size > 1){
                vo.buttonDisplayName = btnInfo[1]
            }
            vo.eventPage = BuryPageQuery.queryPage(parentPageClazz);
            // Also records the page the click leads to, resolved the same way as the source page.
            vo.eventNewPage = BuryPageQuery.queryPage(toPageClass);
            return vo;
        }
    }

    var eventNewPage: String? = null
    var buttonId: String? = null
    var buttonDisplayName: String? = null
    var userLevel: String? = null
    var userGold: String? = null
    var userVit: String? = null
    var userMoney: String? = null
    var awardTypeId: String? = null
    var awardTypeName: String? = null
    var awardTypeNumber: String? = null
    var extraInfo: String? = null


    fun setButtonInfo(btnInfoArray: Array<String>?) {
        // A null or empty array leaves any values already set unchanged instead of clearing them.
        if (btnInfoArray != null && btnInfoArray.isNotEmpty()) {
            if (btnInfoArray.isNotEmpty()) {
                this.buttonId = btnInfoArray[0]
            }

            if (btnInfoArray.size > 1) {
                this.buttonDisplayName = btnInfoArray[1]
            }
        }
    }
}
