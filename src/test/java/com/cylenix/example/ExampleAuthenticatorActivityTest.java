/*
 * Drives the sign-in screen under Robolectric, opened as for adding an account. It checks that a
 * good sign-in stores the account, its password and a token; that a refused one stays open with a
 * toast; and that the sign-up link starts the sign-up screen, whose result then adds the account.
 * SignInServer's map is static for the process, and each test registers its own name: bob, carl or
 * dora.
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

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cylenix.example.server.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleAuthenticatorActivityTest {

    private static final String TYPE = "com.cylenix.example";
    private static final String TOKEN_TYPE = "Full access";

    private final AccountManager accountManager = AccountManager.get(RuntimeEnvironment.getApplication());

    /**
     * Carries the extras that UdinicAccountAuthenticator.addAccount sets, plus a name to pre-fill,
     * which may be null. setup() runs the lifecycle up to resume, so the layout exists before any
     * field is read.
     */
    private ExampleAuthenticatorActivity addAccountScreen(String accountName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleAuthenticatorActivity.class)
                .putExtra(ARG_ACCOUNT_TYPE, TYPE)
                .putExtra(ARG_AUTH_TYPE, TOKEN_TYPE)
                .putExtra(ARG_IS_ADDING_NEW_ACCOUNT, true)
                .putExtra(ARG_ACCOUNT_NAME, accountName);
        return Robolectric.buildActivity(ExampleAuthenticatorActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * The token check holds only because the screen was opened to add an account; in that case
     * finishLogin calls setAuthToken.
     */
    private void assertAccountAdded(Activity activity, String accountName, String password) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Account account = new Account(accountName, TYPE);
        assertEquals(password, accountManager.getPassword(account));
        assertNotNull(accountManager.peekAuthToken(account, TOKEN_TYPE));
    }

    @Test
    public void signInPrefillsTheNameAndAddsTheAccountWithItsToken() {
        // Without registering first, signIn would return null and the screen would stay open.
        SignInServer.register("bob", "pw");
        ExampleAuthenticatorActivity activity = addAccountScreen("bob");
        assertEquals("bob", ((EditText) activity.findViewById(R.id.account_name)).getText().toString());

        type(activity, R.id.password, "pw");
        activity.findViewById(R.id.sign_in).performClick();

        assertAccountAdded(activity, "bob", "pw");
    }

    @Test
    public void refusedSignInStaysOpen() {
        SignInServer.register("carl", "pw");
        ExampleAuthenticatorActivity activity = addAccountScreen("carl");
        type(activity, R.id.password, "wrong");
        activity.findViewById(R.id.sign_in).performClick();

        assertFalse(activity.isFinishing());
        assertEquals("Wrong account name or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in must not add an account, so the AccountManager stays empty.
        assertEquals(0, accountManager.getAccounts().length);
    }

    @Test
    public void signUpResultSignsIn() {
        ExampleAuthenticatorActivity activity = addAccountScreen(null);
        activity.findViewById(R.id.sign_up).performClick();

        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        // The account type and the adding flag must pass on to the sign-up screen, because its
        // result is handled as a new account.
        assertEquals(1, signUp.requestCode);
        assertEquals(ExampleSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(TYPE, signUp.intent.getStringExtra(ARG_ACCOUNT_TYPE));
        assertTrue(signUp.intent.getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false));

        // Built from the very intent that was started, so the sign-up screen sees TYPE as
        // mAccountType and uses it as its title.
        ExampleSignUpActivity signUpActivity = Robolectric.buildActivity(ExampleSignUpActivity.class, signUp.intent).setup().get();
        assertEquals(TYPE, signUpActivity.getTitle().toString());
        type(signUpActivity, R.id.account_name, "dora");
        type(signUpActivity, R.id.password, "pw");
        signUpActivity.findViewById(R.id.create).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signUpActivity).getResultCode());

        // Delivers the sign-up result back to the sign-in screen. Its name "dora" and its password
        // "pw" must end in a stored account with a token.
        shadowOf(activity).receiveResult(signUp.intent, Activity.RESULT_OK, shadowOf(signUpActivity).getResultIntent());
        assertAccountAdded(activity, "dora", "pw");
    }
}
