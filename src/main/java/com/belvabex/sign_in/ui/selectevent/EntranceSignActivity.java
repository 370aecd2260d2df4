/*
 * Hosts an EntranceSignFragment under a back-title bar. getIntent packs the event id, project id,
 * offline flag and title into the intent extras. onCreateFragment hands those same extras to the
 * fragment as its arguments, and onCreate reads the title back for the bar.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvabex.sign_in.ui.base.BaseBackTitleActivity;

public class EntranceSignActivity extends BaseBackTitleActivity {

    /**
     * This static method overloads Activity.getIntent() rather than overriding it, so the
     * no-argument calls below still return the intent that launched this activity.
     */
    public static Intent getIntent(Context context, String eventId, String projectId,
                                   boolean isOffLine, String title) {

        Intent intent = new Intent(context, EntranceSignActivity.class);
        Bundle bundle = new Bundle();
        // The keys "eventId", "projectId" and "isOffLine" must match the ones EntranceSignFragment
        // reads in onActivityCreated. A renamed key would arrive there as null or false.
        bundle.putString("eventId", eventId);
        bundle.putString("projectId", projectId);
        bundle.putBoolean("isOffLine", isOffLine);
        bundle.putString("title", title);

        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {

        // The whole extras Bundle, title included, becomes the fragment's arguments without being
        // copied key by key.
        Bundle bundle = getIntent().getExtras();

        EntranceSignFragment fragment = new EntranceSignFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setTopTitle(getIntent().getStringExtra("title"));

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
