/*
 * An activity base that uses the single-title-fragment layout and keeps a reference to its
 * TitleBar for subclasses and callers.
 */
package com.belvabex.sign_in.ui.base;

import android.os.Bundle;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.view.TitleBar;

public abstract class BaseTitleActivity extends BaseFragmentActivity {

    protected TitleBar mTitleBar;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_single_title_fragment;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // mTitleBar stays null until this line runs, so subclasses must call super.onCreate before
        // they touch it.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }
}
