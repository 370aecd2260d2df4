/*
 * Opens the sign-in screen: it hosts a LoginFragment under the base title bar and offers an intent
 * that starts it as the root of a fresh task.
 */
package com.belvabex.sign_in.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvabex.sign_in.ui.base.BaseTitleActivity;

public class LoginActivity extends BaseTitleActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so back
        // cannot return to the screens that came before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTopTitle("活动树签到");
    }

}
