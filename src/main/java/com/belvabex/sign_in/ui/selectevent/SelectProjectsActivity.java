/*
 * Hosts SelectProjectsFragment for one event, with a sync button in its title bar. getIntent packs
 * eventId, isOffLine and isSync into the extras, and onCreateFragment passes those same extras to
 * the fragment as arguments. onCreate reads eventId back and wires the right button to the
 * fragment's changeStateForNet. The button starts hidden unless isSync is true, and
 * setSycnButtonVis toggles it later.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ui.base.BaseBackTitleActivity;

// 选择项目列表界面
public class SelectProjectsActivity extends BaseBackTitleActivity {

    /**
     * @param context
     * @param eventId   活动id
     * @param isOffLine 是否是离线活动
     * @param isSync    是否需要同步
     */
    public static Intent getIntent(Context context, String eventId, boolean isOffLine, boolean isSync) {
        Intent intent = new Intent(context, SelectProjectsActivity.class);
        Bundle bundle = new Bundle();
        // onCreate reads back eventId and isSync under these same keys, so renaming a key here
        // needs the same change there.
        bundle.putString("eventId", eventId);
        bundle.putBoolean("isOffLine", isOffLine);
        bundle.putBoolean("isSync", isSync);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {

        Bundle bundle = getIntent().getExtras();
        SelectProjectsFragment fragment = new SelectProjectsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the activity was started with extras from getIntent; without any extras,
        // getExtras() returns null.
        final String eventId = getIntent().getExtras().getString("eventId");

        mTitleBar.setLeftBtnIcon(R.drawable.select_project_left_btn);
        mTitleBar.setTopTitle("选择签到项目");
        mTitleBar.setRightBtnIcon(R.drawable.btn_syn);

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button does nothing unless the hosted fragment is a SelectProjectsFragment.
                // The eventId captured in onCreate is passed along with three fixed flags.
                if (mFragment != null && mFragment instanceof SelectProjectsFragment) {
                    SelectProjectsFragment fragment = (SelectProjectsFragment) mFragment;
                    fragment.changeStateForNet(eventId, true, false, true);
                }
            }
        });
        // A missing isSync extra defaults to false, so the sync button starts hidden.
        if (!getIntent().getBooleanExtra("isSync", false))
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void setSycnButtonVis(boolean vis) {
        // INVISIBLE rather than GONE, so hiding the button keeps its space in the title bar.
        int status = vis ? View.VISIBLE : View.INVISIBLE;
        mTitleBar.setRightBtnStatus(status);
    }

}
