/*
 * Collects an invite code in an AlertDialog and posts it to the invite endpoint. The positive
 * button's click handling is replaced in onCreate, so a tap no longer closes the dialog before the
 * server answers.
 */
package com.dranero.happyfruitb.ui.invite.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

/**
 * Binds a master by entering the master's invite code. The dialog closes and onSubmitted runs
 * once the server accepts the code; a refusal shows the server's message and keeps it open.
 */
class InviteCodeDialog(activity: Activity, private val onSubmitted: () -> Unit) : AlertDialog(activity) {

    private val input = EditText(activity)

    init {
        setTitle("填写邀请码")
        input.hint = "请输入师傅的邀请码"
        setView(input)
        // Empty handlers only make the buttons exist; AlertDialog dismisses on either tap by
        // default, which onCreate then overrides for submit.
        setButton(DialogInterface.BUTTON_POSITIVE, "提交") { _, _ -> }
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { _, _ -> }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getButton returns the button only after the dialog is created, hence this placement; the
        // replacing listener skips AlertDialog's own dismiss.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { submit(input.text.toString().trim()) }
    }

    private fun submit(code: String) {
        // Input that is only whitespace was trimmed to empty and is rejected here without a
        // request.
        if (code.isEmpty()) {
            ToastUtils.show("请输入邀请码")
            return
        }
        val params = hashMapOf<String, Any>("invitationCode" to code)
        RetrofitRequest.sendPostRequest("/guoyuan/invite/inputInvitationCode", params, object : Subscriber<Any?>() {
            override fun onResult(t: Any?) {
                ToastUtils.show("邀请码填写成功")
                dismiss()
                onSubmitted()
            }

            // No dismiss here, so the user can correct the code and submit again.
            override fun onAfterFailure(resultCode: Int, msg: String?) {
                ToastUtils.show(msg)
            }
        })
    }
}
