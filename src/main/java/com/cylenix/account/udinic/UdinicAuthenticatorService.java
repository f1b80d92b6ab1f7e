/*
 * Bound service whose binder comes from an account authenticator built by the subclass. Each bind
 * first asks the subclass for a loader of on-device user account data and for the login activity
 * class, then passes both to getAccountAuthenticator and returns that authenticator's binder.
 */
package com.cylenix.account.udinic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class UdinicAuthenticatorService<U extends UserAccount, SUA extends SignUpActivity<U>, AA extends AuthenticatorActivity<U, SUA>, UA extends UdinicAccountAuthenticator<U, SUA, AA>> extends Service {

    /**
     * Returns the binder of the account authenticator built by the subclass.
     *
     * @param intent the binding intent
     * @return the authenticator's binder
     */
    @Override
    public IBinder onBind(Intent intent) {

        // getAccountAuthenticator runs on every bind, so any reuse of one authenticator is left to
        // the subclass.
        return this.getAccountAuthenticator(this.getUserAccountOnDeviceInformationsLoader(), this.getAuthenticatorActivityImplementation()).getIBinder();

    }

    abstract protected UA getAccountAuthenticator(UdinicAccountAuthenticator.UserAccountOnDeviceInformationsLoader<U> userAccountOnDeviceInformationsLoader,Class<AA> authenticatorActivityClass);
    abstract protected UdinicAccountAuthenticator.UserAccountOnDeviceInformationsLoader<U> getUserAccountOnDeviceInformationsLoader();
    abstract protected Class<AA> getAuthenticatorActivityImplementation();
}
