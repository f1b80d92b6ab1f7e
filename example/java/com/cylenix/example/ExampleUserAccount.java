/*
 * Mutable pair of account name and password. The sign-in screen builds it from its two fields, and
 * the service's loader builds it from a stored account and its saved password.
 */
package com.cylenix.example;

import com.cylenix.account.udinic.UserAccount;

/**
 * The example app's user: an account name and its password.
 */
public class ExampleUserAccount implements UserAccount {

    private String accountName;
    private String password;

    public ExampleUserAccount(String accountName, String password) {
        this.accountName = accountName;
        this.password = password;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public String getPassword() {
        return password;
    }
}
