/*
 * Hosts the search screen. newIntent stores the event id, project id and offline flag under the
 * ARG_ key constants. onCreateFragment unpacks them and passes the values to
 * SearchInfoFragment.newFragment instead of handing over the bundle. onCreate sets the bar's
 * search title, its back icon and a left button that finishes the activity, then hides the whole
 * bar.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.BaseTitleActivity;

public class SearchInfoAct extends BaseTitleActivity {

    /**
     * These keys are shared by newIntent and onCreateFragment. They are the same strings
     * EntranceSignActivity uses, but the two sets are independent constants.
     */
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_PROJECT_ID = "projectId";
    private static final String ARG_IS_OFF_LINE = "isOffLine";

    public static Intent newIntent(Context context, String eventId, String projectId, boolean isOffLine) {
        Intent intent=new Intent(context,SearchInfoAct.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EVENT_ID,eventId);
        bundle.putString(ARG_PROJECT_ID,projectId);
        bundle.putBoolean(ARG_IS_OFF_LINE,isOffLine);
        intent.putExtras(bundle);
        return intent;
    }


    @Override
    protected Fragment onCreateFragment() {

        // A missing extras bundle would make these reads throw. The only intent builder shown,
        // newIntent, always sets one.
        Bundle bundle = getIntent().getExtras();
        String eventId = bundle.getString(ARG_EVENT_ID);
        String proId = bundle.getString(ARG_PROJECT_ID);
        boolean isOffLine = bundle.getBoolean(ARG_IS_OFF_LINE);

        return SearchInfoFragment.newFragment(eventId,proId,isOffLine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setTopTitle(R.string.search);
        mTitleBar.setLeftBtnIcon(R.drawable.select_project_left_btn);
        mTitleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The bar is hidden after its title and button are configured, so none of that setup is
        // visible while it stays GONE.
        mTitleBar.setVisibility(View.GONE);
    }
}
