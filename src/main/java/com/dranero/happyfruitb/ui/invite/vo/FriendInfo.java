/*
 * Public-field holder for one friend's nickname, user id, tree age, creation time and message.
 */
package com.dranero.happyfruitb.ui.invite.vo;

public class FriendInfo {
    public String nickname;
    public int userId;
    public int treeAge;
    public String createTime;
    public String msg;
}
