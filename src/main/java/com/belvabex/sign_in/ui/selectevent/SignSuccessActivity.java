/*
 * Hosts SignSuccessFragment under a title bar with a custom back icon. getIntent stores one
 * ChangeStateModleProjectPerson as a serializable extra. onCreateFragment passes the whole extras
 * bundle to the fragment as its arguments.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.model.ChangeStateModleProjectPerson;
import com.belvabex.sign_in.ui.base.BaseBackTitleActivity;

// 签到成功界面
@Deprecated
public class SignSuccessActivity extends BaseBackTitleActivity {

    public static Intent getIntent(Context context, ChangeStateModleProjectPerson projectPerson) {
        Intent intent = new Intent(context, SignSuccessActivity.class);
        Bundle bundle = new Bundle();
        // ChangeStateModleProjectPerson must be Serializable for this call. The fragment finds the
        // object under the key projectPerson in its arguments.
        bundle.putSerializable("projectPerson", projectPerson);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {
        SignSuccessFragment fragment = new SignSuccessFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar.setLeftBtnIcon(R.drawable.select_project_left_btn);
        mTitleBar.setTopTitle("签到成功");
    }

}
