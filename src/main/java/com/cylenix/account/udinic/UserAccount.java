package com.cylenix.account.udinic;

import java.io.Serializable;

/**
 * Data object holding the user account information: account name and password.
 */
public interface UserAccount extends Serializable {

    /**
     * Being Serializable lets an account be put into intent extras or bundles.
     */
    public void setAccountName(String accountName);
    public void setPassword(String password);

    public String getAccountName();
    public String getPassword();

}
