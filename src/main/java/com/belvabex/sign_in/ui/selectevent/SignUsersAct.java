/*
 * Opens a screen listing the users behind one sign-in statistics entry. newIntent packs the event
 * id, project id, offline flag, StatisticsSign and flag string into the intent extras.
 * onCreateFragment reads them back and passes them to SignUsersFragment.newFragment. onCreate
 * titles the bar with the statistics entry's name, or a placeholder, and makes the left button
 * close the activity.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.ui.base.BaseTitleActivity;

/**
 * 展示签到统计里面的用户信息
 */
public class SignUsersAct extends BaseTitleActivity {
    private static final String ARG_EVENT_ID = "eventId";
    /**
     * newIntent never writes this key, so the userId read in onCreateFragment is null for intents
     * built by newIntent.
     */
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_PROJECT_ID = "projectId";
    private static final String ARG_IS_OFF_LINE = "isOffLine";
    private static final String ARG_FLAG = "flag";

    public static Intent newIntent(Context context, String eventId, String projectId, boolean isOffLine,
                                   StatisticsSign sign, String flag) {
        Intent intent = new Intent(context, SignUsersAct.class);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EVENT_ID, eventId);
        bundle.putString(ARG_PROJECT_ID, projectId);
        bundle.putBoolean(ARG_IS_OFF_LINE, isOffLine);
        // The StatisticsSign is stored under the literal key "sign", the same key that
        // onCreateFragment and onCreate read.
        bundle.putSerializable("sign", sign);
        bundle.putString(ARG_FLAG, flag);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {
        // getExtras returns null when the intent has no extras, which would make the next line
        // throw. Intents built by newIntent always carry a bundle.
        Bundle bundle = getIntent().getExtras();
        String eventId = bundle.getString(ARG_EVENT_ID);
        String proId = bundle.getString(ARG_PROJECT_ID);
        String userId = bundle.getString(ARG_USER_ID);
        StatisticsSign statisticsSign = (StatisticsSign) bundle.getSerializable("sign");
        String flag = bundle.getString(ARG_FLAG);
        // getBoolean returns false when the key is absent, so a missing flag counts as online.
        boolean isOffLine = bundle.getBoolean(ARG_IS_OFF_LINE);
        return SignUsersFragment.newFragment(eventId, proId, userId, isOffLine, statisticsSign, flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置title
        StatisticsSign statisticsSign = (StatisticsSign) getIntent().getSerializableExtra("sign");
        if (statisticsSign != null) {
            mTitleBar.setTopTitle(statisticsSign.getName());
        }
        else {
            mTitleBar.setTopTitle("用户姓名");
        }
        mTitleBar.getTopTitleView().setTextColor(getResources().getColor(R.color.top_black));
        mTitleBar.setLeftBtnIcon(R.drawable.select_project_left_btn);
        mTitleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
