package com.cylenix.account.udinic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Sign up screen used to create a new account of the account type passed in the intent.
 * Going back or to the login view ends it with RESULT_CANCELED.
 */
public abstract class SignUpActivity<U extends UserAccount> extends Activity {

    protected String mAccountType;
    protected String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This is read before any subclass hook is called, so the hooks below can use it. It is
        // null if the caller sent no account type.
        mAccountType = getIntent().getStringExtra(AuthenticatorActivity.ARG_ACCOUNT_TYPE);
        setContentView(getSignupLayoutResource());


        this.getGotoLoginView().setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving through the login view reports RESULT_CANCELED, the same as the
                        // back button.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        this.getSignupSubmitView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        createAccount();

                    }
                });

        //lets show some extra custom ui for the sign-up activity that a
        //developer want to show in this stage
        onCreateCustomization();

    }

    abstract protected void onCreateCustomization();

    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    protected abstract int getSignupLayoutResource();
    protected abstract View getGotoLoginView();
    protected abstract View getSignupSubmitView();
    protected abstract void createAccount();

}
