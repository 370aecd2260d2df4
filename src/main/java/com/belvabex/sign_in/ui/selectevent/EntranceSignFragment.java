/*
 * Shows how many people in one event's project have signed in and how many have not, and opens the
 * hand-entry, scan and signed/unsigned list screens. The ids come from the arguments. The offline
 * flag is reloaded from EventDBUtil on every resume. Counts come from the server when the event is
 * online and a network exists, otherwise from rows in the local personnel table. Each tap handler
 * checks for online mode without a network. In that state it either refuses, because the event has
 * no local data, or marks the event offline in the database and in the field before opening the
 * next screen. mHttpHandler tracks the one count request in flight so it can be cancelled.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.EntranceSignCountRequest;
import com.belvabex.sign_in.http.net.EntranceSignCountResponse;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.sweep.CaptureActivity;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.belvabex.sign_in.util.TextUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class EntranceSignFragment extends BaseFragment {

    @InjectView(R.id.entrance_sign_new_handwork)
    LinearLayout handworkLayout;
    @InjectView(R.id.entrance_sign_new_sweep_layout)
    LinearLayout sweepLayout;
    @InjectView(R.id.entrance_sign_new_signed_linear)
    LinearLayout signedlayout;
    @InjectView(R.id.entrance_sign_new_signed)
    TextView signedCount;
    @InjectView(R.id.entrance_sign_new_no_signed_linear)
    LinearLayout nosignlayout;
    @InjectView(R.id.entrance_sign_new_no_signed)
    TextView noSignedCount;
    /**
     * Set in onPreExecute and cleared in onFinish, so it is non-null only while a count request
     * runs. It is cancelled when a new request starts and in onDestroyView.
     */
    private AsyncHttpResponseHandler mHttpHandler;

    private String eventId;
    private String projectId;
    /**
     * Starts from the argument, is replaced from the database in each onResume, and is set to true
     * by any tap handler that switches the event to offline mode.
     */
    private boolean isOffLine;
    private Bundle bundle;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_entrance_sign_new;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are the launching intent's extras set by EntranceSignActivity. A null
        // bundle would throw here.
        bundle = getArguments();
        eventId = bundle.getString("eventId");
        projectId = bundle.getString("projectId");
        isOffLine = bundle.getBoolean("isOffLine");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reading on every resume picks up an offline switch made while another screen was on
        // top.
        isOffLine = EventDBUtil.checkIsOffLien(getActivity(), eventId);

        // Three cases: a network and online mode fetch from the server, a network and offline mode
        // count locally, and no network counts locally whatever the flag says.
        if (NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE) {
            if (!isOffLine) {
                getCount(projectId);
            }else{
                signedCount.setText(String.valueOf(getSignInCount()));
                noSignedCount.setText(String.valueOf(getNoSignInCount()));
            }
        }else {
            signedCount.setText(String.valueOf(getSignInCount()));
            noSignedCount.setText(String.valueOf(getNoSignInCount()));
        }

    }

    /**
     * Returns the number of rows matching the query, not a stored total. A null cursor gives 0.
     */
    private int getSignInCount() {


        int count = 0;

        // Only _id is requested because nothing but the cursor's row count is used.
        String[] columns = {"_id"};
        String selection = "event_id = ? AND project_id = ? AND flag = 1 ";
        String[] seletionArgs = new String[]{eventId, projectId};

        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, columns, selection, seletionArgs, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    private int getNoSignInCount() {


        int count = 0;

        String[] columns = {"_id"};
        // In SQL a row whose flag is NULL matches neither flag = 1 nor flag != 1. Such rows are in
        // neither count, so the two counts can add up to less than the total.
        String selection = "event_id = ? AND project_id = ? AND flag != 1 ";
        String[] seletionArgs = new String[]{eventId, projectId};

        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, columns, selection, seletionArgs, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    @OnClick(R.id.entrance_sign_new_handwork)
    public void handwork() {

        // The guarded path runs only in online mode with no network. Offline mode, or any network
        // at all, opens the screen directly.
        if (!isOffLine && NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {

            // A local data count of 0 means there is nothing stored to work offline with, so the
            // action is refused with an alert.
            if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {

                showAlertDialog(getActivity().getString(R.string.currently_no_network_can_not_be_executed));

            } else {

                // The database is updated before the field and the dialog, so the next onResume
                // also reads offline mode.
                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;

                showAlertDialogNoCancel(getString(R.string.currently_no_network_switch_to_offline_mode), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isOffLine is read when the dialog button is pressed. By then it is
                        // already true, so the hand-entry screen starts in offline mode.
                        startActivity(SignHandWorkActivity.getIntent(getActivity(),
                                eventId, projectId, isOffLine));
                    }
                });
            }
        } else {
            startActivity(SignHandWorkActivity.getIntent(getActivity(),
                    eventId, projectId, isOffLine));
        }

    }

    @OnClick(R.id.entrance_sign_new_sweep_layout)
    public void sweep() {

        if (!isOffLine && NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {

            if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {

                showAlertDialog(getActivity().getString(R.string.currently_no_network_can_not_be_executed));

            } else {

                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;

                showAlertDialogNoCancel(getString(R.string.currently_no_network_switch_to_offline_mode), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(CaptureActivity.newIntent(getActivity(),
                                eventId, projectId, isOffLine));
                    }
                });
            }
        } else {
            startActivity(CaptureActivity.newIntent(getActivity(),
                    eventId, projectId, isOffLine));
        }

    }

    @OnClick(R.id.entrance_sign_new_signed_linear)
    public void signedLayout() {

        if (!isOffLine && NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {

            if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {

                showAlertDialog(getActivity().getString(R.string.currently_no_network_can_not_view_details));

            } else {

                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;

                showAlertDialogNoCancel(getString(R.string.currently_no_network_switch_to_offline_mode), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(StatisticsSignActivity.getIntent(getActivity(),
                                eventId, projectId, 1, isOffLine));
                    }
                });
            }
        } else {
            startActivity(StatisticsSignActivity.getIntent(getActivity(),
                    eventId, projectId, 1, isOffLine));
        }

    }

    @OnClick(R.id.entrance_sign_new_no_signed_linear)
    public void nosignLayout() {

        if (!isOffLine && NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {

            if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {

                showAlertDialog(getActivity().getString(R.string.currently_no_network_can_not_view_details));

            } else {

                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;

                showAlertDialogNoCancel(getString(R.string.currently_no_network_switch_to_offline_mode), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(StatisticsSignActivity.getIntent(getActivity(),
                                eventId, projectId, 2, isOffLine));
                    }
                });
            }
        } else {
            startActivity(StatisticsSignActivity.getIntent(getActivity(),
                    eventId, projectId, 2, isOffLine));
        }

    }

    /**
     * The parameter shadows the projectId field. onResume passes the field, so both hold the same
     * value.
     */
    private void getCount(String projectId) {

        APIClient.getCount(new EntranceSignCountRequest(projectId),
                new AsyncHttpResponseHandler() {
                    @Override
                    protected void onPreExecute() {

                        // Cancelling the previous handler before storing this one keeps at most
                        // one count request alive, so an older response cannot overwrite newer
                        // counts.
                        HttpHanderUtil.cancel(mHttpHandler);
                        mHttpHandler = this;
                    }

                    @Override
                    public void onFinish() {
                        mHttpHandler = null;
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        EntranceSignCountResponse response;
                        try {
                            // Validation and Gson parsing share one try block. Any exception from
                            // either shows a single data-format toast and leaves both labels
                            // unchanged.
                            ResponseUtil.checkResponse(content);
                            response = new Gson().fromJson(content, EntranceSignCountResponse.class);
                        } catch (Exception e) {
                            showToast(R.string.data_format_error);
                            return;
                        }

                        // On success each label is updated only when its own value is non-null, so
                        // a response with just one count changes just one label. On failure the
                        // server's message is toasted if there is one.
                        if (response.isSurcess()) {

                            if (response.getData() != null) {

                                if (response.getData().getSignin_num() != null) {
                                    signedCount.setText(TextUtil.getString(response.getData().getSignin_num()));
                                }
                                if (response.getData().getNosignin_num() != null) {
                                    noSignedCount.setText(TextUtil.getString(response.getData().getNosignin_num()));
                                }
                            }
                        } else {
                            if (response.getMsg() != null) {
                                showToast(response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorInfo) {

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {

                    }
                });

    }


    @Override
    public void onDestroyView() {

        // Cancelling before super.onDestroyView() stops a late response from writing into labels
        // of a view that is being torn down.
        HttpHanderUtil.cancel(mHttpHandler);

        super.onDestroyView();
    }

}
