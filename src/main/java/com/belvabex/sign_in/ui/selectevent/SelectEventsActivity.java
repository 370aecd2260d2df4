/*
 * Hosts SelectEventsFragment under a title bar whose left button opens SetActivity for a result;
 * when that returns RESULT_OK this activity closes too.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.BaseTitleActivity;
import com.belvabex.sign_in.ui.login.SetActivity;

/**
 * 选择活动页面
 */
public class SelectEventsActivity extends BaseTitleActivity {
    /**
     * Request code given to startActivityForResult; onActivityResult does not compare it.
     */
    private static final int SETREQUEST = 1;
    /**
     * Builds a plain intent with no extras.
     */
    public static Intent getIntent(Context context){
        Intent intent=new Intent(context,SelectEventsActivity.class);
        return intent;
    }
    @Override
    protected Fragment onCreateFragment() {
        return new SelectEventsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTopTitle("选择活动");
        mTitleBar.setLeftBtnIcon(R.drawable.select_events_set);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(SetActivity.getIntent(SelectEventsActivity.this),SETREQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any request finishes this activity; cancelled or other result codes keep
        // it open.
        if (RESULT_OK == resultCode) {
            finish();
        }
    }
}
