/*
 * Mutable holder for the invite poster's data; every field is nullable and starts as null.
 */
package com.zendera.module_base.vo

/** The invite poster: the inviter's name, code, head image and the QR code's content. */
class ShowInvitePage {
    var nickName: String? = null
    var invitationCode: String? = null
    var headImg: String? = null
    var arCode: String? = null
}
