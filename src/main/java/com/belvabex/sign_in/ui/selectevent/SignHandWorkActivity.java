/*
 * Hosts SignHandWorkFragment under a title bar. getIntent packs eventId, projectId and isOffLine
 * into the starting intent's extras, and onCreateFragment passes those extras on to the fragment.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvabex.sign_in.ui.base.BaseBackTitleActivity;

public class SignHandWorkActivity extends BaseBackTitleActivity {

    public static Intent getIntent(Context context, String eventId, String projectId, boolean isOffLine) {
        Intent intent = new Intent(context, SignHandWorkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putString("projectId", projectId);
        bundle.putBoolean("isOffLine", isOffLine);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {
        SignHandWorkFragment fragment = new SignHandWorkFragment();
        // The fragment gets the intent extras unchanged as its arguments, so the keys set in
        // getIntent are the keys it has to read.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTopTitle("手工签到");
    }

}
