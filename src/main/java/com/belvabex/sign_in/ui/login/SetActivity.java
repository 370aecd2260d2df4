/*
 * Shows the settings screen: it hosts a SetFragment under the base title bar and lets the left
 * soft key close that fragment.
 */
package com.belvabex.sign_in.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.belvabex.sign_in.ui.base.BaseBackTitleActivity;

public class SetActivity extends BaseBackTitleActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, SetActivity.class);
    }

    @Override
    protected Fragment onCreateFragment() {
        return new SetFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTopTitle("设置");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // KEYCODE_SOFT_LEFT calls close on the fragment only when one exists and is a SetFragment.
        // Every key, handled or not, still goes on to the base onKeyUp, whose result is returned.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SOFT_LEFT:
                if (mFragment != null) {
                    if (mFragment instanceof SetFragment) {
                        ((SetFragment) mFragment).close();
                    }
                }
                break;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

}
