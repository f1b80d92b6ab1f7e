package com.cylenix.account.udinic;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Account authenticator that signs in the accounts kept on this device through a
 * UserAccountOnDeviceInformationsLoader, and opens the AuthenticatorActivity implementation when
 * the user has to sign in.
 *
 * @param <U> the user account model
 * @param <SUA> the sign up activity opened from the sign in screen
 * @param <AA> the sign in screen
 */
public class UdinicAccountAuthenticator<U extends UserAccount, SUA extends SignUpActivity<U>, AA extends AuthenticatorActivity<U, SUA>> extends AbstractAccountAuthenticator {

    private final Context mContext;
    private final UserAccountOnDeviceInformationsLoader<U> mUserAccountOnDeviceInformationsLoader;
    private final Class<AA> mAuthenticatorActivityClass;

    public UdinicAccountAuthenticator(Context context, UserAccountOnDeviceInformationsLoader<U> userAccountOnDeviceInformationsLoader, Class<AA> authenticatorActivityClass) {
        super(context);
        this.mContext = context;
        this.mUserAccountOnDeviceInformationsLoader = userAccountOnDeviceInformationsLoader;
        this.mAuthenticatorActivityClass = authenticatorActivityClass;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {

        Intent intent = this.getAuthenticatorActivityIntent(response, accountType, authTokenType);
        intent.putExtra(AuthenticatorActivity.ARG_IS_ADDING_NEW_ACCOUNT, true);

        return this.getIntentBundle(intent);
    }

    /**
     * Returns the token that the AccountManager holds, else the one the loader gets with the saved
     * password. With neither, the bundle holds the intent of the sign in screen for this account.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {

        AccountManager accountManager = AccountManager.get(mContext);
        String authToken = accountManager.peekAuthToken(account, authTokenType);

        if (TextUtils.isEmpty(authToken)) {
            String password = accountManager.getPassword(account);
            if (password != null) {
                U userAccount = mUserAccountOnDeviceInformationsLoader.loadUserAccount(account, password);
                authToken = mUserAccountOnDeviceInformationsLoader.loadAuthToken(userAccount, authTokenType);
            }
        }

        if (!TextUtils.isEmpty(authToken)) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        return this.getSignInBundle(response, account, authTokenType);
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return this.getSignInBundle(response, account, authTokenType);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    private Bundle getSignInBundle(AccountAuthenticatorResponse response, Account account, String authTokenType) {
        Intent intent = this.getAuthenticatorActivityIntent(response, account.type, authTokenType);
        intent.putExtra(AuthenticatorActivity.ARG_ACCOUNT_NAME, account.name);
        return this.getIntentBundle(intent);
    }

    private Intent getAuthenticatorActivityIntent(AccountAuthenticatorResponse response, String accountType, String authTokenType) {
        Intent intent = new Intent(mContext, mAuthenticatorActivityClass);
        intent.putExtra(AuthenticatorActivity.ARG_ACCOUNT_TYPE, accountType);
        intent.putExtra(AuthenticatorActivity.ARG_AUTH_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    private Bundle getIntentBundle(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * Gives the authenticator the accounts kept on this device.
     *
     * @param <U> the user account model
     */
    public interface UserAccountOnDeviceInformationsLoader<U extends UserAccount> {

        /**
         * Builds the user model of an account kept on this device from its name and saved password.
         */
        U loadUserAccount(Account account, String password);

        /**
         * Signs the user in and returns a token of the given type, or null when refused.
         */
        String loadAuthToken(U userAccount, String authTokenType);
    }
}
