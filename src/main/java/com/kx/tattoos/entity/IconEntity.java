/*
 * Holds an int icon plus a VIP flag that the constructor leaves false.
 */
package com.kx.tattoos.entity;

public class IconEntity {

    public boolean isVip;
    public int icon;

    public IconEntity(int icon) {
        this.icon = icon;
    }

}
