/*
 * A title-bar activity base whose left title button shows a back icon and closes the activity when
 * tapped.
 */
package com.belvabex.sign_in.ui.base;

import android.os.Bundle;
import android.view.View;

import com.belvabex.sign_in.R;

public abstract class BaseBackTitleActivity extends BaseTitleActivity {


    @Override
    protected void onCreate(Bundle icicle) {
        // Super runs first so that mTitleBar is assigned before it is used below.
        super.onCreate(icicle);
        mTitleBar.setLeftBtnIcon(R.drawable.select_project_left_btn);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
