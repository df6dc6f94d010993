/*
 * One VIP plan; prices are kept as the server's text for each pay method.
 */
package com.yc.basis.entity;

public class VipEntity {
    public String id, name, zfbMoney, wxMoney;
}
