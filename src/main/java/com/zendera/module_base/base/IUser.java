/*
 * Four string getters; UserVo implements them and returns null for any fact it lacks.
 */
package com.zendera.module_base.base;

/**
 * The user facts the base module hands to the ad SDK.
 */
public interface IUser {
    String getRegisterChannel();

    String getUserBirthday();

    String getUserSex();

    String getUserId();
}
