/*
 * Holds only a type name, which the constructor sets.
 */
package com.kx.tattoos.entity;

public class TypeEntity {

    public String name;
    public TypeEntity(String name) {
        this.name = name;
    }

}
