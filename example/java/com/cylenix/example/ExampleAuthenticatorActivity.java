/*
 * Supplies the AuthenticatorActivity base with the sign-in layout, its views and a user model read
 * from the fields, and decides what a submit does. A submit checks the typed name and password
 * with SignInServer. A refusal shows a toast and keeps the screen open. A success puts the name,
 * account type and new token into an intent and passes it to finishLogin, which writes the account
 * to the AccountManager and closes the screen with RESULT_OK.
 */
package com.cylenix.example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cylenix.account.udinic.AuthenticatorActivity;
import com.cylenix.example.server.SignInServer;

/**
 * The example app's sign in screen: signs in on the sign-in server and keeps the account on the
 * device.
 */
public class ExampleAuthenticatorActivity extends AuthenticatorActivity<ExampleUserAccount, ExampleSignUpActivity> {

    /**
     * Fills the name field with the account this screen was opened for; the activity test opens it
     * for "bob" and reads "bob" back.
     */
    @Override
    protected void setAccountNameIntoLayout(String accountName) {
        ((EditText) findViewById(R.id.account_name)).setText(accountName);
    }

    /**
     * The base starts this class for a result; the activity test sees it started with request code
     * 1.
     */
    @Override
    protected Class<ExampleSignUpActivity> getSignUpActivityClassImplementation() {
        return ExampleSignUpActivity.class;
    }

    @Override
    protected int getLoginLayoutResource() {
        return R.layout.sign_in;
    }

    @Override
    protected View getAutheniticateSubmitView() {
        return findViewById(R.id.sign_in);
    }

    /**
     * SignInServer.signIn returns null unless the password equals the registered one, so "carl"
     * with "wrong" ends in the toast and no account is added. An empty password is always refused,
     * since register never stores an empty one.
     */
    @Override
    public void onSubmitUserLogin() {
        ExampleUserAccount userAccount = getUserModelFromUI();
        String authToken = SignInServer.signIn(userAccount.getAccountName(), userAccount.getPassword());
        if (authToken == null) {
            Toast.makeText(this, "Wrong account name or password", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, userAccount.getAccountName());
        // The type comes from the intent that opened the screen, not from the fields, so the
        // stored account has the type the authenticator was asked for.
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, getIntent().getStringExtra(ARG_ACCOUNT_TYPE));
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        // The password travels beside the intent and not inside it, because the intent's extras
        // become the authenticator result.
        finishLogin(intent, userAccount.getPassword());
    }

    @Override
    protected View getGoToNewUserSignupView() {
        return findViewById(R.id.sign_up);
    }

    @Override
    protected void finishLogin(Intent intent, String password) {
        Account account = new Account(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        // Only when adding an account is the token saved under mAuthTokenType, where
        // getAuthToken's peekAuthToken finds it later; otherwise only the password is replaced.
        if (getIntent().getBooleanExtra(ARG_IS_ADDING_NEW_ACCOUNT, false)) {
            mAccountManager.addAccountExplicitly(account, password, null);
            mAccountManager.setAuthToken(account, mAuthTokenType, intent.getStringExtra(AccountManager.KEY_AUTHTOKEN));
        } else {
            mAccountManager.setPassword(account, password);
        }
        // The same extras go to the authenticator response and to the activity result before the
        // screen finishes.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected ExampleUserAccount getUserModelFromUI() {
        return new ExampleUserAccount(
                ((EditText) findViewById(R.id.account_name)).getText().toString(),
                ((EditText) findViewById(R.id.password)).getText().toString());
    }
}
