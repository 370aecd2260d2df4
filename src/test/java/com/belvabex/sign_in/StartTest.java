/*
 * Checks that the package's launcher intent resolves to LoginActivity, and that the screen started
 * from that intent shows the account field, the password field and the login button.
 */
package com.belvabex.sign_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.belvabex.sign_in.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensLoginForm() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belvabex.sign_in");
        assertNotNull(launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the form's views are inflated before
        // they are looked up.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.hds_login_account));
        assertNotNull((EditText) activity.findViewById(R.id.hds_login_pass));
        assertNotNull((Button) activity.findViewById(R.id.hds_login));
    }
}
