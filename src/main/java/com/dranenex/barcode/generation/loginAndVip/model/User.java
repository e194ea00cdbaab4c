/*
 * Holds the user record with getters and setters. The string fields start as "", so a fresh User
 * never returns null from them unless a setter is passed null.
 */
package com.dranenex.barcode.generation.loginAndVip.model;

/**
 * The signed-in user as the server returns it. isVip is 1 for a member and 0 otherwise;
 * loginType "1" is an account (password) login.
 */
public class User {
    private String id = "";
    private String username = "";
    private String nickName = "";
    /**
     * Compared as a string ("1"), not as a number, by the screens that read it.
     */
    private String loginType = "";
    private String password = "";
    /**
     * Defaults to 0, so a user built without this value counts as not VIP.
     */
    private int isVip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
