/*
 * Every function ends in send, which passes an event name and a payload to the BuryingPointManager
 * singleton. The page events build a map of named fields with null values kept, while app_open and
 * user_logout send no payload.
 */
package com.zendera.module_base.burypoint

import android.content.Context
import com.dallevel.buryingpoint.BuryingPointManager
import com.dallevel.buryingpoint.bean.BaseBuryPointVo

/**
 * Hands each analytics event to [BuryingPointManager]: clicks and view shows under their record
 * type's name, the others under their own event names.
 */
object BuryingPointConstantUtils {

    /**
     * Clicks and view shows both send the vo itself as the payload, with the name of its type as
     * the event name.
     */
    fun buttonClick(context: Context?, vo: BaseBuryPointVo) = send(vo.type.name, vo)

    fun viewShow(context: Context?, vo: BaseBuryPointVo) = send(vo.type.name, vo)

    fun app_open(context: Context?) = send("app_open", null)

    /**
     * The keys are sent exactly as written here, and mapOf keeps their order.
     */
    fun pageOpen(context: Context?, pageName: String?, fromPage: String?, sessionId: String?, itemId: String?, itemName: String?) =
        send("page_open", mapOf("pageName" to pageName, "fromPage" to fromPage, "sessionId" to sessionId, "itemId" to itemId, "itemName" to itemName))

    fun pageClose(context: Context?, pageName: String?, sessionId: String?, showTime: String?, itemId: String?, itemName: String?) =
        send("page_close", mapOf("pageName" to pageName, "sessionId" to sessionId, "showTime" to showTime, "itemId" to itemId, "itemName" to itemName))

    fun userLoginEvent(userId: String?) = send("user_login", mapOf("userId" to userId))

    fun userLogoutEvent() = send("user_logout", null)

    private fun send(event: String, data: Any?) = BuryingPointManager.getInstance().sendEvent(event, data)
}
