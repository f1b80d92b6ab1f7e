/*
 * Binds ExampleAuthenticatorService under Robolectric and calls its IAccountAuthenticator binder
 * directly, as the AccountManager would. Each result bundle is caught in result through the
 * response stub. The tests check that addAccount returns the sign-in intent marked for adding, and
 * they walk getAuthToken through its three outcomes in turn: a held token, a fresh sign-in with
 * the saved password, and the sign-in screen.
 */
package com.cylenix.example;

import static com.cylenix.account.udinic.AuthenticatorActivity.ARG_ACCOUNT_NAME;
import static com.cylenix.account.udinic.AuthenticatorActivity.ARG_ACCOUNT_TYPE;
import static com.cylenix.account.udinic.AuthenticatorActivity.ARG_AUTH_TYPE;
import static com.cylenix.account.udinic.AuthenticatorActivity.ARG_IS_ADDING_NEW_ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cylenix.example.server.SignInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExampleAuthenticatorServiceTest {

    private static final String TYPE = "com.cylenix.example";
    private static final String TOKEN_TYPE = "Full access";

    private IAccountAuthenticator authenticator;
    private AccountManager accountManager;
    private Bundle result;
    /**
     * onResult keeps the latest bundle for the asserts, and onError fails the test with the
     * authenticator's message.
     */
    private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }
    };

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // AbstractAccountAuthenticator's binder checks callers for ACCOUNT_MANAGER, so the
        // permission is granted before any call.
        shadowOf(application).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // The binder is local, so each call runs in this process and result is already set when
        // the call returns.
        authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(ExampleAuthenticatorService.class).onBind(new Intent()));
        accountManager = AccountManager.get(application);
    }

    /**
     * Matches what getAuthenticatorActivityIntent puts in: the target class, the account type, the
     * token type and the response.
     */
    private void assertSignInIntent(Intent intent) {
        assertEquals(ExampleAuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TYPE, intent.getStringExtra(ARG_ACCOUNT_TYPE));
        assertEquals(TOKEN_TYPE, intent.getStringExtra(ARG_AUTH_TYPE));
        assertNotNull(intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
    }

    @Test
    public void addAccountOpensTheSignInScreenToAddAnAccount() throws Exception {
        authenticator.addAccount(response, TYPE, TOKEN_TYPE, null, new Bundle());

        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        assertSignInIntent(intent);
        assertTrue(intent.getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false));
    }

    @Test
    public void getAuthTokenGivesTheHeldTokenElseSignsInElseOpensTheSignInScreen() throws Exception {
        SignInServer.register("ann", "secret");
        Account account = new Account("ann", TYPE);
        accountManager.addAccountExplicitly(account, "secret", null);
        accountManager.setAuthToken(account, TOKEN_TYPE, "held");

        // peekAuthToken finds "held", and it is returned unchanged.
        authenticator.getAuthToken(response, account, TOKEN_TYPE, new Bundle());
        assertEquals("held", result.getString(AccountManager.KEY_AUTHTOKEN));

        // With "held" gone, getAuthToken reads the saved password "secret" and the loader signs in
        // for a new token, so no intent is returned.
        accountManager.invalidateAuthToken(TYPE, "held");
        authenticator.getAuthToken(response, account, TOKEN_TYPE, new Bundle());
        assertEquals("ann", result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(TYPE, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertNotNull(result.getString(AccountManager.KEY_AUTHTOKEN));
        assertFalse(result.containsKey(AccountManager.KEY_INTENT));

        // The previous token was only returned, never stored, so peek finds nothing. With the
        // password cleared there is nothing to sign in with, and the sign-in intent comes back
        // naming "ann".
        accountManager.clearPassword(account);
        authenticator.getAuthToken(response, account, TOKEN_TYPE, new Bundle());
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        assertSignInIntent(intent);
        assertEquals("ann", intent.getStringExtra(ARG_ACCOUNT_NAME));
    }
}
