/*
 * The public fields carry the server's JSON names, snake case included. The IUser facts sit in
 * private fields that a reflection-based parser such as Gson can still fill. getUserId turns the
 * boxed user_id into text, so 42 becomes "42" and null stays null.
 */
package com.zendera.module_base.manager.user;

import com.zendera.module_base.base.IUser;

/**
 * The signed-in (or tourist) user as the server sends it; stored as JSON by UserManager.
 */
public class UserVo implements IUser {
    public String token;
    /**
     * Boxed, so a missing id can be null rather than 0.
     */
    public Integer user_id;
    /** 1 for a user new to the app. */
    public int newUser;
    /** Below 0 for a tourist who has not logged in. */
    public int if_first_time;
    public int if_sign_in;
    /** Registration time in ms. */
    public long regdate;
    public boolean ifShowTouTiao;
    public String account;
    public String nickname;
    public String headurl;
    public String invitationCode;
    public String appFirstChannel;
    public String planId;
    public String planName;
    private String registerChannel;
    private String birthday;
    private String sex;

    @Override
    public String getRegisterChannel() {
        return registerChannel;
    }

    @Override
    public String getUserBirthday() {
        return birthday;
    }

    @Override
    public String getUserSex() {
        return sex;
    }

    @Override
    public String getUserId() {
        return user_id == null ? null : String.valueOf(user_id);
    }
}
