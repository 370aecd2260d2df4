/*
 * A fragment whose only behavior here is naming a_test_fragment as its content layout resource.
 */
package com.belvabex.sign_in.test;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.BaseFragment;

public class TextFragment extends BaseFragment {

    @Override
    protected int getContentViewResId() {
        return R.layout.a_test_fragment;
    }
}
