package com.yc.basis.entity;

/** A pay result message ("支付成功" / "支付失败"), posted through EventBus. */
public class PayEntity {
    /**
     * BasisVipActivity compares this with "支付成功" exactly, so the text must match.
     */
    public final String msg;

    public PayEntity(String msg) {
        this.msg = msg;
    }
}
