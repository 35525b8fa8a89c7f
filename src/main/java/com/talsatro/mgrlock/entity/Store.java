/*
 * Mutable bean of an int id, a name and an address, each with a getter and setter and no checks;
 * id is 0 and the strings null until set.
 */
package com.talsatro.mgrlock.entity;

/**
 * A store (branch) of the company.
 */
public class Store {
    private int id;
    private String name;
    private String addr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
