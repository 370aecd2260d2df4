/*
 * Shows a sign-in result (the person's state and name), then counts down and closes itself;
 * tapping the button closes it at once. onActivityCreated fills the text from the "projectPerson"
 * argument and posts the first tick. Each tick decrements time, shows the remaining seconds and
 * schedules the next tick one second later until time reaches zero. onDestroyView sets handler to
 * null, and ticks check that field before posting, so the loop stops.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.model.ChangeStateModleProjectPerson;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.util.TextUtil;

/**
 * 签到成功
 */
@Deprecated
public class SignSuccessFragment extends BaseFragment {

    @InjectView(R.id.success_sign_state) TextView signState;
    @InjectView(R.id.success_sign_name) TextView signName;
    @InjectView(R.id.success_sign_time) TextView signTime;
    @InjectView(R.id.success_sign_handle_time) TextView handleTime;
    @InjectView(R.id.success_sign_goto) Button goToSign;

    /**
     * Seconds left. Trace: the tick at 1 s takes it from 15 to 14. The tick at 15 s takes it from
     * 1 to 0, shows "0", and the check at the bottom of the same tick calls finish.
     */
    private int time = 15;
    private final int MSG_TIMER_REFRESH = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER_REFRESH:
                    if (time == 0) {
                        finish();
                    } else {
                        time--;
                        // Skips the label update whenever the field is not bound, while the
                        // countdown still advances.
                        if (handleTime != null) {
                            handleTime.setText(String.valueOf(time) + "秒后自动继续...");
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
            // This check runs for every message, including the default branch, so any message
            // reposts a tick while time is above zero.
            if (time == 0) {
                finish();
            } else {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_TIMER_REFRESH, 1000);
                }
            }
        }
    };

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_success_sign;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments with a ChangeStateModleProjectPerson under "projectPerson". If the
        // arguments or that entry are absent, a NullPointerException follows here or on the next
        // line.
        ChangeStateModleProjectPerson projectPerson = (ChangeStateModleProjectPerson) getArguments()
                .getSerializable("projectPerson");
        signState.setText(TextUtil.getString(projectPerson.getState()));
        signName.setText(TextUtil.getString(projectPerson.getName()));

        // Starts the countdown; the first tick arrives one second later.
        handler.sendEmptyMessageDelayed(MSG_TIMER_REFRESH, 1000);
    }

    @OnClick(R.id.success_sign_goto)
    public void goToSign() {
        finish();
    }

    @Override
    public void onDestroyView() {
        // A tick that is already queued still runs once. It then finds handler null and posts no
        // further message, although it may still call finish if time has reached zero.
        handler = null;
        super.onDestroyView();
    }
}
