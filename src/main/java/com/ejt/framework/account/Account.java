package com.ejt.framework.account;

/**
 * The user account of the licensee, as sent with requests to the vendor.
 */
public class Account {
    private final String name;

    public Account(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
