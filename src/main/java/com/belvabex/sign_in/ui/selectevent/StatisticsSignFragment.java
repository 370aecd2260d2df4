/*
 * Shows the people signed in to one event and project, and lets the user open or cancel a sign-in.
 * In online mode the list and total come from the server through APIClient; in offline mode
 * GetSignInListTask reads local personnel rows whose flag is 1 from the content provider.
 * Cancelling either clears the local flag (and marks the row dirty) while offline, or asks the
 * server first and then clears the flag; both paths remove the item, lower the count and post
 * DELETE_SIGN_LIST on EventBus. When the network is gone and local data exists, the fragment
 * switches the event to offline mode on the fly. Arguments must come from newInstance, because
 * onActivityCreated reads them before any loading happens.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.event.EventAction;
import com.belvabex.sign_in.event.EventType;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.DeleteSignedRequest;
import com.belvabex.sign_in.http.net.DeleteSignedResponse;
import com.belvabex.sign_in.http.net.StatisticsSignRequest;
import com.belvabex.sign_in.http.net.StatisticsSignResponse;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.StatisticsSignedAdapter;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StatisticsSignFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener, AdapterView.OnItemLongClickListener {
    private static final String COUNT = "10";
    private static final String ARG_PROJECT_ID = "projectId";
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_TYPE = "type";
    private static final String ARG_IS_OFF_LINE = "isOffLine";
    @InjectView(R.id.hds_statistice_sign_left_listview)
    PullRefreshListView mListView;
    @InjectView(R.id.total_sign_count)
    TextView mCountSignText;
    @InjectView(R.id.empty_view)
    TextView mEmptyView;

    TextView countNoSignText;
    TextView countSignText;

    /**
     * Only one local load runs at a time: getSignInListTask cancels the previous task before
     * starting a new one.
     */
    private GetSignInListTask mGetSignInListTask;
    String eventId;
    String projectId;
    StatisticsSignedAdapter mAdapter;
    /**
     * One slot shared by the list request and the delete request, so starting either cancels
     * whichever request is still in flight.
     */
    private AsyncHttpResponseHandler mHttpHandler;
    boolean isOffLine;
    /**
     * The item last tapped to open its details; onEventMainThread compares incoming cancellations
     * against it and clears it after removal.
     */
    private StatisticsSign signed;
    /**
     * The total currently shown, kept so a cancellation can display one less without reloading;
     * setCountText never lets it go below 0.
     */
    private int mCount;

    /**
     * Stores every value in the argument bundle so it survives fragment re-creation. A fragment
     * built without this method has no arguments, and onActivityCreated would fail when reading
     * them.
     */
    public static Fragment newInstance(int type, String eventId, String projectId, boolean isOffLine) {
        StatisticsSignFragment fragment = new StatisticsSignFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_PROJECT_ID, projectId);
        args.putInt(ARG_TYPE, type);
        args.putBoolean(ARG_IS_OFF_LINE, isOffLine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_statistics_sign;
    }

    /**
     * Reloads on every resume, so changes made on other screens show up when the user comes back.
     * onActivityCreated runs before the first resume, so eventId, projectId and isOffLine are
     * already set here.
     */
    @Override
    public void onResume() {
        if (isOffLine) {
            mListView.setVisibility(View.VISIBLE);
            getSignInListTask();
        } else {
            getCountBySigned(projectId);
        }
        super.onResume();
    }

    /**
     * Registers for EventBus, reads the arguments and wires up the list. onDestroy performs the
     * matching unregister.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration errors are logged rather than thrown, so the screen still loads without
        // event updates.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = getArguments();
        eventId = args.getString(ARG_EVENT_ID);
        projectId = args.getString(ARG_PROJECT_ID);
        isOffLine = args.getBoolean(ARG_IS_OFF_LINE);
        mAdapter = new StatisticsSignedAdapter(getActivity());
        mEmptyView.setText("暂无签到人员");
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(this);
        // Only pull-to-refresh is enabled. The whole list arrives in one response or query, so
        // there is no paging.
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(false);
        mListView.setOnItemLongClickListener(this);
        // Tapping an item opens the sign-in detail screen for that person, passing "1" along with
        // the current mode.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than adapter indexes here; tapping position 3
                // reads adapter item 2.
                signed = mAdapter.getItem(position - 1);

                // Offline mode needs no network, so it always opens details. Online mode opens
                // details only when some network is available.
                if (isOffLine || NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE) {
                    // The detail screen receives the item's id as its sign_details_id.
                    signed.setSign_details_id(signed.getId());
                    startActivity(SignUsersAct.newIntent(getActivity(), eventId, projectId, isOffLine, signed, "1"));
                } else {
                    // 无网络时：本地没有数据则提示，否则切换到离线模式
                    if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {
                        // With no network and no local rows, the user only gets a message and
                        // nothing opens.
                        showAlertDialog(getString(R.string.no_network_no_in));
                    } else {
                        // The event is marked offline in the database and in this fragment before
                        // the dialog shows, so the detail screen opens in offline mode.
                        EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                        isOffLine = true;
                        showAlertDialogNoCancel(getString(R.string.currently_no_network_switch_to_offline_mode),
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        signed.setSign_details_id(signed.getId());
                                        startActivity(SignUsersAct.newIntent(getActivity(), eventId, projectId, isOffLine, signed, "1"));
                                    }
                                });
                    }
                }
            }
        });

        mListView.triggerRefresh(true);
    }

    /**
     * Shows the empty text only when the adapter holds zero items. Call it after every change to
     * the adapter's data.
     */
    private void checkEmptyViewVis() {
        int vis = mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE;
        mEmptyView.setVisibility(vis);
    }

    /**
     * Long press asks for confirmation and then cancels the person's sign-in. Returning true
     * consumes the press, so the normal item click does not fire as well.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The offline switch applies only when online mode has no network. If already offline, or
        // if a network is present, the press goes straight to the plain confirm dialog below.
        if (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE && !isOffLine) {
            if (EventDBUtil.getPerDataCount(getActivity(), eventId) == 0) {
                showAlertDialog("当前无网络连接，无法执行取消签到");
            } else {
                // The user first sees that the app has switched to offline mode, then gets the
                // usual confirmation.
                showAlertDialog("当前无网络，已切换至离线签到", "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("确定要取消签到吗？", "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same position-minus-one mapping as in item clicks picks the
                                // person to cancel.
                                StatisticsSign sign = mAdapter.getItem(position - 1);
                                if (isOffLine) {
                                    // The update below sets dirty to 1 only when queryDirty finds
                                    // no row for this code already at 1.
                                    boolean isDirty = queryDirty(sign.getCode());
                                    String selection = "event_id = ? AND project_id = ? AND code = ? ";
                                    String[] selectionArgs = {eventId, projectId, sign.getCode()};
                                    ContentValues updValues = new ContentValues();
                                    updValues.put("flag", 0);
                                    if (!isDirty) {
                                        updValues.put("dirty", 1);
                                    }
                                    // Clearing flag to 0 takes the person out of the signed-in set
                                    // that GetSignInListTask and getSignInCount query with flag =
                                    // 1.
                                    getActivity().getContentResolver().update(EventPorjectPersonnelListTable.CONTENT_URI, updValues, selection,
                                            selectionArgs);
                                    // Other screens learn of the cancellation through this event;
                                    // the cancelled item travels in data7.
                                    EventAction actions = new EventAction(EventType.DELETE_SIGN_LIST);
                                    actions.data7 = sign;
                                    EventBus.getDefault().post(actions);

                                    // The item is removed in memory as well, so the list updates
                                    // without another query.
                                    mAdapter.getData().remove(sign);
                                    mAdapter.notifyDataSetChanged();
                                    checkEmptyViewVis();
                                    // The count drops by one from the cached value; at 0 it stays
                                    // 0.
                                    setCountText(mCount - 1);
                                } else {
                                    deleteSigned(sign);
                                }
                            }
                        });
                    }
                });

                // These lines run as soon as the first dialog is shown, before the user answers
                // it. When the user confirms, isOffLine is already true, so the cancellation takes
                // the local branch.
                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;
            }
        } else {
            // With a network, or already offline, only one confirmation is needed. The
            // cancellation then goes local or to the server depending on isOffLine when the user
            // confirms.
            showAlertDialog("确定要取消签到吗？", "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StatisticsSign sign = mAdapter.getItem(position - 1);
                    if (isOffLine) {
                        boolean isDirty = queryDirty(sign.getCode());
                        String selection = "event_id = ? AND project_id = ? AND code = ? ";
                        String[] selectionArgs = {eventId, projectId, sign.getCode()};
                        ContentValues updValues = new ContentValues();
                        updValues.put("flag", 0);
                        if (!isDirty) {
                            updValues.put("dirty", 1);
                        }
                        getActivity().getContentResolver().update(EventPorjectPersonnelListTable.CONTENT_URI, updValues, selection, selectionArgs);
                        EventAction actions = new EventAction(EventType.DELETE_SIGN_LIST);
                        actions.data7 = sign;
                        EventBus.getDefault().post(actions);

                        mAdapter.getData().remove(sign);
                        mAdapter.notifyDataSetChanged();
                        checkEmptyViewVis();
                        setCountText(mCount - 1);
                    } else {
                        deleteSigned(sign);
                    }

                }
            });
        }

        // Returning true always consumes the long press, whichever dialog branch ran.
        return true;
    }

    /**
     * Returns true when a row for this event, project and code already has dirty = 1. A null
     * cursor counts as zero rows and gives false.
     */
    private boolean queryDirty(String code) {
        final String[] projection = new String[]{"dirty"};
        String selection = "event_id = ? AND project_id = ? AND code = ? AND dirty = 1 ";
        String[] selectionArgs = {eventId, projectId, code};
        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, selection, selectionArgs,
                null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count > 0;
    }

    /**
     * Pull-to-refresh reloads from the source that matches the current mode.
     */
    @Override
    public void onRefresh() {
        if (isOffLine) {
            getSignInListTask();
            // The spinner is closed right away, while the local task is still running; the list
            // fills in when the task finishes.
            mListView.onRefreshComplete(null);
        } else
            getCountBySigned(projectId);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Asks the server for the signed-in list ("1") of the project and its total. On success the
     * adapter is replaced wholesale and the count is taken from the response total.
     */
    private void getCountBySigned(String projectId) {
        StatisticsSignRequest req = new StatisticsSignRequest(projectId, "1");
        APIClient.getCountBySigned(req, new AsyncHttpResponseHandler() {

            // Registers this handler as the fragment's single active request, cancelling any
            // earlier one first.
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            }

            // Runs after success, error or failure, so the refresh spinner always closes and the
            // slot is freed.
            @Override
            public void onFinish() {
                mHttpHandler = null;
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                StatisticsSignResponse response;
                try {
                    // If checking or parsing fails, a format-error toast is shown and the adapter
                    // and count keep their old values.
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, StatisticsSignResponse.class);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }

                if (response.isSurcess()) {
                    // The old rows are cleared before the new ones arrive. If the response carries
                    // no list, the screen ends up empty and the empty text shows.
                    mAdapter.clearData();
                    mAdapter.notifyDataSetChanged();
                    if (response.getData() != null) {
                        if (response.getData().getList() != null && response.getData().getList().size() > 0) {
                            mAdapter.addAllDataAndNorify(response.getData().getList());
                        }
                        // The count comes from the server's total, not the list size. A total that
                        // is not a number shows as 0 through setCountText(String).
                        setCountText(response.getData().getTotal());
                    }

                    checkEmptyViewVis();
                } else {
                    // When the response reports failure, a toast shows only if there is a message;
                    // otherwise the failure is silent.
                    if (response.getMsg() != null)
                        showToast(response.getMsg());
                }
            }

            @Override
            public void onError(String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }
        });
    }

    /**
     * Cancels a sign-in on the server by item id, then mirrors the change locally. Nothing local
     * changes unless the server reports success.
     */
    private void deleteSigned(final StatisticsSign sign) {
        DeleteSignedRequest req = new DeleteSignedRequest(sign.getId());
        APIClient.deleteSigned(req, new AsyncHttpResponseHandler() {

            // A loading overlay blocks the screen from start to onFinish; starting this request
            // also cancels any pending list request.
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
                showActivityLoadingView(R.string.loading);
            }

            @Override
            public void onFinish() {
                mHttpHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                DeleteSignedResponse response;
                try {
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, DeleteSignedResponse.class);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }

                // The local row's flag is cleared to match the server. dirty is not set here,
                // unlike the offline path.
                if (response.isSurcess()) {
                    String selection = "event_id = ? AND project_id = ? AND code = ? ";
                    String[] selectionArgs = {eventId, projectId, sign.getCode()};
                    ContentValues updValues = new ContentValues();
                    updValues.put("flag", 0);
                    getActivity().getContentResolver().update(EventPorjectPersonnelListTable.CONTENT_URI, updValues, selection, selectionArgs);

                    mAdapter.getData().remove(sign);
                    mAdapter.notifyDataSetChanged();
                    checkEmptyViewVis();
                    EventAction actions = new EventAction(EventType.DELETE_SIGN_LIST);
                    actions.data7 = sign;
                    EventBus.getDefault().post(actions);
                    // Updated after the event is posted, using the cached count, as the offline
                    // path does.
                    setCountText(mCount - 1);
                } else {
                    if (response.getMsg() != null)
                        showToast(response.getMsg());
                }
            }

            @Override
            public void onError(String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }
        });
    }

    /**
     * Called from outside the fragment, possibly before views exist or after they are cleared. It
     * resets the count to 0, may switch to offline mode, and loads only when type is 1.
     */
    public void setType(int type) {
        // Null before view injection and after reset, so the count is touched only when the view
        // exists.
        if (mCountSignText != null) {
            setCountText("0");
        }
        if (mListView != null) {
            // Same switch as on item click: online with no network goes offline only if local rows
            // exist; otherwise only a warning shows.
            if (!isOffLine && NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {
                if (EventDBUtil.getPerDataCount(getActivity(), eventId) > 0) {
                    showAlertDialog("当前无网络，已切换至离线签到");
                    EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                    isOffLine = true;
                } else {
                    showAlertDialog("当前无网络，无法获得数据");
                }
            }

            if (isOffLine) {
                // Offline data is loaded only for type 1 and only when the adapter is empty, so an
                // already filled list is kept.
                if (mListView != null && type == 1 && mAdapter.getCount() == 0) {
                    getSignInListTask();
                }
            } else if (type == 1) {
                getCountBySigned(projectId);
            }
        }
    }

    /**
     * Stops the pending HTTP request and the local task before the view goes away, so neither can
     * deliver results into views that are gone.
     */
    @Override
    public void onDestroyView() {
        HttpHanderUtil.cancel(mHttpHandler);
        if (mGetSignInListTask != null) {
            mGetSignInListTask.cancel(true);
            mGetSignInListTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Cancels any running load and starts a fresh one. Only the latest task's result reaches
     * onPostExecute; a cancelled task skips it.
     */
    private void getSignInListTask() {
        if (mGetSignInListTask != null) {
            mGetSignInListTask.cancel(true);
            mGetSignInListTask = null;
        }
        // The context passed here is used only inside the task's background query.
        mGetSignInListTask = new GetSignInListTask(getActivity(), eventId, projectId);
        mGetSignInListTask.execute();
    }

    private class GetNoSignInListTask extends AsyncTask<Void, Void, List<StatisticsSign>> {
        private String _eventId;
        private String _projectId;
        private Context _context;

        public GetNoSignInListTask(Context context, String eventId, String projectId) {
            _eventId = eventId;
            _projectId = projectId;
            _context = context;
        }

        @Override
        protected List<StatisticsSign> doInBackground(Void... params) {

            final String[] projection = new String[]{"data_id", "name", "headimg", "email", "telphone", "code", "created_time", "flag"};
            String selection = "event_id = ? AND project_id = ? AND flag != 1 ";
            String[] selectionArgs = {_eventId, _projectId};
            Cursor cursor = _context.getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, selection, selectionArgs,
                    null);
            List<StatisticsSign> list = new ArrayList<StatisticsSign>();
            if (cursor != null) {
                int iDataId = cursor.getColumnIndex("data_id");
                int iName = cursor.getColumnIndex("name");
                int iEmail = cursor.getColumnIndex("email");
                int iTelphone = cursor.getColumnIndex("telphone");
                int iCode = cursor.getColumnIndex("code");
                int iCreateTime = cursor.getColumnIndex("created_time");
                int iFlag = cursor.getColumnIndex("flag");
                int iHeadImg = cursor.getColumnIndex("headimg");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StatisticsSign item = new StatisticsSign();

                    String dataId = cursor.getString(iDataId);
                    String name = cursor.getString(iName);
                    String email = cursor.getString(iEmail);
                    String telphone = cursor.getString(iTelphone);
                    String code = cursor.getString(iCode);
                    String createTime = cursor.getString(iCreateTime);
                    String flag = cursor.getString(iFlag);
                    String headImg = cursor.getString(iHeadImg);

                    item.setId(dataId);
                    item.setName(name);
                    item.setHeadimg(headImg);
                    item.setEmail(email);
                    item.setTelphone(telphone);
                    item.setCode(code);
                    item.setCreated_time(createTime);
                    item.setFlag(flag);

                    list.add(item);

                    cursor.moveToNext();
                }
                cursor.close();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<StatisticsSign> statisticsSigns) {
            if (!isCancelled()) {
                countNoSignText.setVisibility(View.VISIBLE);
                countSignText.setVisibility(View.GONE);
                countNoSignText.setText("共计  " + String.valueOf(statisticsSigns.size()) + " 人");
                mAdapter.clearData();
                mAdapter.addAllDataAndNorify(statisticsSigns);
            }
        }
    }

    /**
     * Loads the signed-in people of one event and project from the local content provider off the
     * main thread, then replaces the adapter's contents on the main thread.
     */
    private class GetSignInListTask extends AsyncTask<Void, Void, List<StatisticsSign>> {
        private String _eventId;
        private String _projectId;
        private Context _context;

        public GetSignInListTask(Context context, String eventId, String projectId) {
            _eventId = eventId;
            _projectId = projectId;
            _context = context;
        }

        @Override
        protected List<StatisticsSign> doInBackground(Void... params) {

            final String[] projection = new String[]{"data_id", "name", "email", "telphone", "code", "headimg", "created_time", "flag",
                    "signin_time"};
            // flag = 1 marks a signed-in row; the cancel paths set it to 0, which drops the person
            // from this query.
            String selection = "event_id = ? AND project_id = ? AND flag = 1 ";
            String[] selectionArgs = {_eventId, _projectId};
            Cursor cursor = _context.getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, selection, selectionArgs,
                    null);
            cursor.getCount();
            List<StatisticsSign> list = new ArrayList<StatisticsSign>();
            if (cursor != null) {
                int iDataId = cursor.getColumnIndex("data_id");
                int iName = cursor.getColumnIndex("name");
                int iEmail = cursor.getColumnIndex("email");
                int iTelphone = cursor.getColumnIndex("telphone");
                int iCode = cursor.getColumnIndex("code");
                int iCreateTime = cursor.getColumnIndex("created_time");
                int iFlag = cursor.getColumnIndex("flag");
                int iHeadImg = cursor.getColumnIndex("headimg");
                int iSignTime = cursor.getColumnIndex("signin_time");
                // Walks every row. An empty cursor is already past the last row after moveToFirst,
                // so the loop body never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StatisticsSign item = new StatisticsSign();

                    String dataId = cursor.getString(iDataId);
                    String name = cursor.getString(iName);
                    String email = cursor.getString(iEmail);
                    String telphone = cursor.getString(iTelphone);
                    String code = cursor.getString(iCode);
                    String createTime = cursor.getString(iCreateTime);
                    String flag = cursor.getString(iFlag);
                    String headImg = cursor.getString(iHeadImg);
                    String signTime = cursor.getString(iSignTime);

                    // data_id becomes the item id, which the detail screen and server delete use.
                    // signin_time is stored as the sign time.
                    item.setId(dataId);
                    item.setName(name);
                    item.setHeadimg(headImg);
                    item.setEmail(email);
                    item.setTelphone(telphone);
                    item.setCode(code);
                    item.setCreated_time(createTime);
                    item.setFlag(flag);
                    item.setSign_time(signTime);

                    list.add(item);

                    cursor.moveToNext();
                }
                cursor.close();
            }

            return list;
        }

        /**
         * Replaces the adapter contents only if the task was not cancelled. An empty result leaves
         * the adapter empty and shows the empty text.
         */
        @Override
        protected void onPostExecute(List<StatisticsSign> statisticsSigns) {
            if (!isCancelled()) {
                mAdapter.clearData();
                if (statisticsSigns != null && statisticsSigns.size() > 0) {
                    mAdapter.addAllData(statisticsSigns);
                }

                mAdapter.notifyDataSetChanged();
                checkEmptyViewVis();

                // The count comes from a separate local query with the same flag = 1 filter, run
                // on the main thread.
                setCountText(getSignInCount());
            }
        }
    }

    /**
     * Parses a count string and falls back to 0 on null or non-numeric input; "12" shows 12 and
     * "abc" shows 0.
     */
    private void setCountText(String count) {
        int countTmp = 0;
        try {
            countTmp = Integer.valueOf(count);
        } catch (Exception e) {
        }
        setCountText(countTmp);
    }

    /**
     * Clamps negatives to 0, so a decrement from 0 (0 - 1 = -1) still shows 0. The result is
     * cached in mCount for later decrements.
     */
    private void setCountText(int count) {
        mCount = count < 0 ? 0: count;
        mCountSignText.setText("共计  " + mCount + " 人");
    }

    /**
     * greenrobot EventBus calls this on the main thread. Only SIGN_LIST is handled, which drops
     * the item last opened from the list when the detail screen reports cancelling it.
     */
    public void onEventMainThread(EventAction action) {
        switch (action.getType()) {
            case SIGN_LIST:
                StatisticsSign cancelledSign = (StatisticsSign) action.getData3();
                // The match is by id against signed. If no item was opened, or the ids differ,
                // nothing is removed, but the adapter is still refreshed.
                if (signed != null && cancelledSign.getId().equals(signed.getId())) {
                    mAdapter.getData().remove(signed);
                    signed = null;
                    setCountText(mCount - 1);
                }
                mAdapter.notifyDataSetChanged();
                checkEmptyViewVis();
                break;
            default:
                break;
        }
    }

    /**
     * Counts the local signed-in rows (flag = 1) for this event and project; a null cursor gives
     * 0.
     */
    private int getSignInCount() {

        final String[] projection = new String[]{"_id"};
        String selection = "event_id = ? AND project_id = ? AND flag = 1 ";
        String[] selectionArgs = {eventId, projectId};
        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, selection, selectionArgs,
                null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Unregisters from EventBus to match the registration in onActivityCreated; errors are only
     * logged, so teardown continues.
     */
    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
