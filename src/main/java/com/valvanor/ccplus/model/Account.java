/*
 * Holds a user name and password pair as public fields. The no-argument constructor leaves both
 * fields null, and the two-argument one sets them directly.
 */
package com.valvanor.ccplus.model;

/**
 * The credentials of the last login, kept by PrefUtil so the login screens can fill in the user
 * name and a company change can log in again.
 */
public class Account extends BaseModel {

    public String username;

    public String password;

    public Account() {
    }

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
