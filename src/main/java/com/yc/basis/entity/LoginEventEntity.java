package com.yc.basis.entity;

/** A login result posted through EventBus: flag "1" = logged in, anything else = failed. */
public class LoginEventEntity {
    /**
     * Posted as "0" by the WeChat and QQ paths, and as "1" after a phone login.
     */
    public final String flag;

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
