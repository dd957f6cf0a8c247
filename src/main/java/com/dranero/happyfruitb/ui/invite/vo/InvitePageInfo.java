/*
 * Groups the data of one invite page as public fields with no accessors or logic; callers read and
 * write them directly.
 */
package com.dranero.happyfruitb.ui.invite.vo;

import com.zendera.module_base.vo.ShowInvitePage;

import java.util.List;

public class InvitePageInfo {

    public ShowInvitePage showInvitePage;

    /**
     * An int rather than a boolean; no value range is enforced here.
     */
    public int ifShowInviteCode;
    public int masterWorkerUserId;
    public String masterWorkerHeadImg;
    public String masterWorkerName;
    public String masterWorkerInvitationCode;
    public String masterWorkerRmb;

    public int friendsCount;
    public List<String> headImgList;
    public String inviteRmb;
    public String inviteRmbTotal;
    public String todayIncome;
    public String apprenticeContribution;
    public String grandsonContribution;
    public String expectedAnnualIncome;

}
