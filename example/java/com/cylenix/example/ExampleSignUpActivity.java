/*
 * Registers a new name and password on SignInServer and returns them, with a fresh token, as this
 * activity's result. A refused registration shows the server's reason and leaves the screen open.
 * mAccountType comes from the base, and the activity test shows that it holds the ARG_ACCOUNT_TYPE
 * extra.
 */
package com.cylenix.example;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cylenix.account.udinic.AuthenticatorActivity;
import com.cylenix.account.udinic.SignUpActivity;
import com.cylenix.example.server.SignInServer;

/**
 * The example app's sign up screen: registers a new account on the sign-in server.
 */
public class ExampleSignUpActivity extends SignUpActivity<ExampleUserAccount> {

    @Override
    protected void onCreateCustomization() {
        // The activity test reads "com.cylenix.example" back as the title.
        setTitle(mAccountType);
    }

    @Override
    protected int getSignupLayoutResource() {
        return R.layout.sign_up;
    }

    @Override
    protected View getGotoLoginView() {
        return findViewById(R.id.back_to_sign_in);
    }

    @Override
    protected View getSignupSubmitView() {
        return findViewById(R.id.create);
    }

    @Override
    protected void createAccount() {
        String accountName = ((EditText) findViewById(R.id.account_name)).getText().toString();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        try {
            // Throws IllegalArgumentException with a readable reason for an empty name, an empty
            // password or a name already taken; that message becomes the toast.
            SignInServer.register(accountName, password);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        data.putExtra(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);
        // Registration has just stored this exact password, so this sign-in returns a token rather
        // than null.
        data.putExtra(AccountManager.KEY_AUTHTOKEN, SignInServer.signIn(accountName, password));
        // The password is included so the sign-in screen can store it; the activity test shows
        // this result ending in an account saved with "pw".
        data.putExtra(AuthenticatorActivity.PARAM_USER_PASS, password);
        setResult(RESULT_OK, data);
        finish();
    }
}
