package com.dranenex.barcode.generation.loginAndVip.model;

/**
 * Server answer of the login and VIP-check calls: code 200 is success, obj the user.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj = new User();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User getObj() {
        return obj;
    }

    public void setObj(User obj) {
        this.obj = obj;
    }
}
