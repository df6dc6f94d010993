package com.yc.basis.entity;

/** The fields of a WeChat pay request, as the server creates them. */
public class WeChatPayEntity {
    /**
     * Copied field by field into the SDK's PayReq. packageValue comes from the "package" key.
     */
    public String appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign;
}
