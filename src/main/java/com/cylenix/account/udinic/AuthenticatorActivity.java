package com.cylenix.account.udinic;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Login screen of an account authenticator. Subclasses supply the layout, the submit
 * view and the view that opens the SignUpActivity used to create a new account.
 *
 * @param <U> the user account model
 * @param <SUA> the sign up activity opened from this screen
 */
public abstract class AuthenticatorActivity<U extends UserAccount, SUA extends SignUpActivity<U>> extends AccountAuthenticatorActivity {

    protected AccountManager mAccountManager;
    protected String mAuthTokenType;
    //Constants
    protected final int REQ_SIGNUP = 1;
    /**
     * Keys for intent extras shared with SignUpActivity, which reads ARG_ACCOUNT_TYPE from the
     * same intent.
     */
    public static final String KEY_ERROR_MESSAGE = "ERR_MSG";
    public static final String PARAM_USER_PASS = "USER_PASS";
    public static final String ARG_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    public static final String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getLoginLayoutResource());

        // The account manager and token type are set here, before any click can reach
        // onSubmitUserLogin.
        mAccountManager = AccountManager.get(getBaseContext());

        String accountName = getIntent().getStringExtra(ARG_ACCOUNT_NAME);

        mAuthTokenType = getIntent().getStringExtra(ARG_AUTH_TYPE);

        // No auth token type given: fall back to full access
        if (mAuthTokenType == null){

            mAuthTokenType = "Full access";
        }

        // The account name is prefilled only when the caller supplied one; otherwise the layout
        // stays as inflated.
        if (accountName != null) {

            setAccountNameIntoLayout(accountName);

        }

        // Listeners are attached without a null check, so subclasses must return views present in
        // the layout set above.
        this.getAutheniticateSubmitView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onSubmitUserLogin();
            }

        });

        this.getGoToNewUserSignupView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sign up activity receives the same extras as this one
                Intent signup = new Intent(getBaseContext(), getSignUpActivityClassImplementation());
                signup.putExtras(getIntent().getExtras());
                // The sign up result comes back to this activity under request code REQ_SIGNUP.
                startActivityForResult(signup, REQ_SIGNUP);

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new account from the sign up screen signs in at once.
        if (requestCode == REQ_SIGNUP && resultCode == RESULT_OK) {
            finishLogin(data, data.getStringExtra(PARAM_USER_PASS));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    abstract protected void setAccountNameIntoLayout(String accountName);
    abstract protected Class<SUA> getSignUpActivityClassImplementation();

    abstract protected int getLoginLayoutResource();

    abstract protected View getAutheniticateSubmitView();
    abstract public void onSubmitUserLogin();

    abstract protected View getGoToNewUserSignupView();

    abstract protected void finishLogin(Intent intent,String password);

    abstract protected U getUserModelFromUI();

}
