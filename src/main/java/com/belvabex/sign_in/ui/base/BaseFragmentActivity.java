package com.belvabex.sign_in.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvabex.sign_in.R;

/**
 * Hosts one fragment, from onCreateFragment, in the view R.id.root_container of the layout
 * getContentViewResId. After a restart the fragment the manager kept is reused.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    protected Fragment mFragment;

    protected abstract int getContentViewResId();

    protected abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        FragmentManager fm = getSupportFragmentManager();
        mFragment = fm.findFragmentById(R.id.root_container);
        if (mFragment == null) {
            mFragment = onCreateFragment();
            fm.beginTransaction().add(R.id.root_container, mFragment).commit();
        }
    }
}
