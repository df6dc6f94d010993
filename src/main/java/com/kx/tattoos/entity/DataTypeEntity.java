/*
 * Holds an int icon and a display name for one data-type item.
 */
package com.kx.tattoos.entity;

public class DataTypeEntity {

    public int icon;
    public String name;

    public DataTypeEntity(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

}
