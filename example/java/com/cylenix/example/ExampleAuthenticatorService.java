/*
 * Gives the generic authenticator service this app's pieces: the authenticator instance, the
 * sign-in activity class, and a loader that turns a stored account and password into an
 * ExampleUserAccount and signs it in on SignInServer. UdinicAccountAuthenticator.getAuthToken
 * calls the loader only when the AccountManager holds no token but still holds a password.
 */
package com.cylenix.example;

import android.accounts.Account;

import com.cylenix.account.udinic.UdinicAccountAuthenticator;
import com.cylenix.account.udinic.UdinicAuthenticatorService;
import com.cylenix.example.server.SignInServer;

/**
 * The example app's account authenticator service: signs in the accounts on the device on the
 * sign-in server.
 */
public class ExampleAuthenticatorService extends UdinicAuthenticatorService<ExampleUserAccount, ExampleSignUpActivity, ExampleAuthenticatorActivity,
        UdinicAccountAuthenticator<ExampleUserAccount, ExampleSignUpActivity, ExampleAuthenticatorActivity>> {

    @Override
    protected UdinicAccountAuthenticator<ExampleUserAccount, ExampleSignUpActivity, ExampleAuthenticatorActivity> getAccountAuthenticator(
            UdinicAccountAuthenticator.UserAccountOnDeviceInformationsLoader<ExampleUserAccount> userAccountOnDeviceInformationsLoader,
            Class<ExampleAuthenticatorActivity> authenticatorActivityClass) {
        // This service is the authenticator's Context, and its AccountManager lookups go through
        // it.
        return new UdinicAccountAuthenticator<>(this, userAccountOnDeviceInformationsLoader, authenticatorActivityClass);
    }

    @Override
    protected UdinicAccountAuthenticator.UserAccountOnDeviceInformationsLoader<ExampleUserAccount> getUserAccountOnDeviceInformationsLoader() {
        return new UdinicAccountAuthenticator.UserAccountOnDeviceInformationsLoader<ExampleUserAccount>() {
            @Override
            public ExampleUserAccount loadUserAccount(Account account, String password) {
                return new ExampleUserAccount(account.name, password);
            }

            @Override
            public String loadAuthToken(ExampleUserAccount userAccount, String authTokenType) {
                // The token type is ignored, and each call gets a fresh token. A saved password
                // that no longer matches gives null, and getAuthToken then returns the sign-in
                // intent.
                return SignInServer.signIn(userAccount.getAccountName(), userAccount.getPassword());
            }
        };
    }

    @Override
    protected Class<ExampleAuthenticatorActivity> getAuthenticatorActivityImplementation() {
        // The authenticator's intents for adding an account and for signing in again both open
        // this class.
        return ExampleAuthenticatorActivity.class;
    }
}
