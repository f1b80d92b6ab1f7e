/*
 * Checks that leaving the sign-up screen by Back or by the sign-in link finishes it with
 * RESULT_CANCELED, and that a taken name keeps it open with the server's message. Each screen is
 * opened with only an account type.
 */
package com.cylenix.example;

import static com.cylenix.account.udinic.AuthenticatorActivity.ARG_ACCOUNT_TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cylenix.example.server.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExampleSignUpActivityTest {

    private static ExampleSignUpActivity signUpScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleSignUpActivity.class)
                .putExtra(ARG_ACCOUNT_TYPE, "com.cylenix.example");
        return Robolectric.buildActivity(ExampleSignUpActivity.class, intent).setup().get();
    }

    @Test
    public void backAndSignInLinkEndCanceled() {
        ExampleSignUpActivity back = signUpScreen();
        back.onBackPressed();
        ExampleSignUpActivity link = signUpScreen();
        link.findViewById(R.id.back_to_sign_in).performClick();

        // Both ways out must finish with RESULT_CANCELED and return no account.
        for (Activity activity : new Activity[] {back, link}) {
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }

    @Test
    public void refusedSignUpStaysOpen() {
        // "eve" is registered first. Register checks the name alone, so "other" as the password
        // still fails with "The name eve is taken".
        SignInServer.register("eve", "pw");
        ExampleSignUpActivity activity = signUpScreen();
        ((EditText) activity.findViewById(R.id.account_name)).setText("eve");
        ((EditText) activity.findViewById(R.id.password)).setText("other");
        activity.findViewById(R.id.create).performClick();

        assertFalse(activity.isFinishing());
        assertEquals("The name eve is taken", ShadowToast.getTextOfLatestToast());
    }
}
