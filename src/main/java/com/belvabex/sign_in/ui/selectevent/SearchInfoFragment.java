/*
 * Lets the user search the people of one project by text and open the sign-in page of the one
 * chosen. newFragment's arguments supply the event id, project id and offline flag. Pressing Enter
 * either queries the server through APIClient.searchUser or, in offline mode, runs
 * GetSignInListTask against the local personnel table, and both paths fill the same
 * SearchInfoAdapter. Any edit to the text clears the shown results until the next Enter. Tapping a
 * row stores it in sign and starts SignUsersAct, and SIGN_STATUS events from EventBus then update
 * that stored row in place.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.event.EventAction;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.SearchUserInfoResponse;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.SearchInfoAdapter;
import com.belvabex.sign_in.ui.base.widget.ClearEditText;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.util.EditUtil;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.KeyboardUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Bundle keys written by newFragment and read back in onActivityCreated.
     */
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_PROJECT_ID = "projectId";
    private static final String ARG_IS_OFF_LINE = "isOffLine";

    @InjectView(R.id.search_info)
    ClearEditText mEditInfo;


    @InjectView(R.id.tv_cancle)
    TextView mTvCancle;

    private String eventId;
    private String projectId;

    @InjectView(R.id.select_info_listview)
    PullRefreshListView mListView;

    @InjectView(R.id.empty)
    TextView mEmptyInfo;

    private SearchInfoAdapter mAdapter;
    private AsyncHttpResponseHandler mHttpHandler;
    /**
     * Page of the last successful online search; getData stores it only when a response reports
     * success.
     */
    private int mPage = 1;
    /**
     * Text of the last submitted search, reused by onRefresh, onLoadMore and GetSignInListTask.
     */
    private String strInfo;
    /**
     * Starts from the argument but can switch to true during a search when there is no network and
     * local data exists.
     */
    private boolean isOffLine = false;
    private GetSignInListTask mGetSignInListTask;
    /**
     * Row last tapped; onEventMainThread updates this object when its sign-in status changes.
     */
    private StatisticsSign sign;

    public static Fragment newFragment(String eventId,String projectId,boolean isOffLine) {
        SearchInfoFragment fragment = new SearchInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EVENT_ID, eventId);
        bundle.putString(ARG_PROJECT_ID,projectId);
        bundle.putBoolean(ARG_IS_OFF_LINE, isOffLine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_search_info;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Needed for onEventMainThread to receive events; onDestroy unregisters, and failures
            // on either side are only printed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requires arguments set by newFragment; without them bundle is null and the next line
        // throws.
        Bundle bundle = getArguments();
        eventId = bundle.getString(ARG_EVENT_ID);
        projectId = bundle.getString(ARG_PROJECT_ID);
        isOffLine = bundle.getBoolean(ARG_IS_OFF_LINE);
        mListView.setEmptyView(mEmptyInfo);
        mAdapter = new SearchInfoAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setCanRefresh(false);
        mListView.setCanLoadMore(false);
        mListView.setOnItemClickListener(this);

        mEditInfo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release so one press runs one search; returning true consumes
                // Enter whether or not a search ran.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    strInfo = mEditInfo.getText().toString();
                    // Empty input, a lone "0" or exactly one space is rejected with a prompt; two
                    // spaces still pass.
                    if (TextUtils.isEmpty(strInfo)) {
                        showToast("请输入查询条件");
                    } else if ("0".equals(strInfo) || " ".equals(strInfo)) {
                        showToast("请输入查询条件");
                    } else {
                        // 如果是在线模式并且没有网络，并且本地又有数据的情况下，就默认切换到离线模式
                        if (!isOffLine && (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) && EventDBUtil.getPerDataCount(getActivity(), eventId) > 0) {
                            // The dialog does not block: the search goes on locally, and the flag
                            // and stored event state stay offline for later searches here.
                            showAlertDialog(getString(R.string.currently_no_network_switch_to_offline_mode));
                            isOffLine = true;
                            // 更新数据库event的状态为离线
                            EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                            getSignInListTask();
                        } else if (isOffLine) {
                            getSignInListTask();
                        } else {
                            // Online with no network: returning here skips hiding the keyboard.
                            if (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {
                                showAlertDialog("当前无网络连接，无法搜索");
                                return true;
                            }
                            // With mPage still 1, the success handler clears the adapter again
                            // before adding rows.
                            mAdapter.clearData();
                            getData(mPage, strInfo, eventId,projectId);
                        }
                        // Runs after any search that was started, online or offline.
                        EditUtil.hideMethod(getActivity(), mEditInfo);
                    }
                    return true;
                }
                return false;
            }
        });
        mEditInfo.addTextChangedListener(this);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        KeyboardUtil.showSoftInputDelay(mEditInfo);
    }

    /**
     * Requests one page of matches; a successful page 1 replaces the list, while a later page
     * appends to it.
     */
    private void getData(final int page, String info, String event_id, String projectId) {
        if (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE) {
            showAlertDialog("当前无网络，无法搜索!");
            return;
        }
        APIClient.searchUser(info, event_id,projectId, new AsyncHttpResponseHandler() {

            @Override
            protected void onPreExecute() {
                showActivityLoadingView(R.string.loading);
                // Cancels any earlier request and records this one, so only the latest search
                // delivers results; onFinish clears the reference.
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
                SearchUserInfoResponse response;
                try {
                    // Both the check and the Gson parse share one catch, so either failure shows a
                    // format error and leaves the list unchanged.
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, SearchUserInfoResponse.class);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }

                if (response.isSurcess()) {
                    mPage = page;
                    if (page == 1) {
                        mAdapter.clearData();
                        mAdapter.notifyDataSetChanged();
                    }

                    // A null or empty data list adds nothing, so after page-1 clearing the empty
                    // view shows.
                    if ((response.getData() != null) && (response.getData().size() > 0)) {
                        mAdapter.addAllDataAndNorify(response.getData());
                    }
                } else {
                    mEmptyInfo.setText("暂无用户信息");
                    // The toast uses the box's current trimmed text, which can differ from strInfo
                    // if the user edited it meanwhile.
                    if (response.getMsg() != null) {
                        showToast("未搜索到" + mEditInfo.getText().toString().trim());
                    }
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

    @Override
    public void onRefresh() {
        // Both callbacks ask for the page after mPage with the last submitted text.
        getData(mPage + 1, strInfo, eventId,projectId);
    }

    @Override
    public void onLoadMore() {
        getData(mPage + 1, strInfo, eventId,projectId);
    }

    @Override
    public void onDestroyView() {
        // Stops the pending request and the local query so that their callbacks cannot update
        // views after the view is destroyed.
        HttpHanderUtil.cancel(mHttpHandler);
        if (mGetSignInListTask != null) {
            mGetSignInListTask.cancel(true);
            mGetSignInListTask = null;
        }
        super.onDestroyView();
    }

    private void getSignInListTask() {
        // Keeps at most one local query running: the earlier task is cancelled before a new one is
        // built from the current strInfo and projectId.
        if (mGetSignInListTask != null) {
            mGetSignInListTask.cancel(true);
            mGetSignInListTask = null;
        }
        mGetSignInListTask = new GetSignInListTask(getActivity(), strInfo,projectId);
        mGetSignInListTask.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the list position minus one, so position 1 maps to item 0.
        sign = mAdapter.getItem(position - 1);

        // The id passed on is sign_details_id when present, otherwise register_id, otherwise the
        // id already set, such as data_id for offline rows.
        if (sign.getSign_details_id() != null) {
            sign.setId(sign.getSign_details_id()); // 表示有签到的详细id，就取此id跳转
        }
        if (sign.getSign_details_id() == null && sign.getRegister_id() != null) {
            sign.setId(sign.getRegister_id());
        }

        startActivity(SignUsersAct.newIntent(getActivity(), eventId,projectId,isOffLine, sign, sign.getIs_qiandao()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text detaches the adapter; other text clears old rows and reattaches it, so stale
        // results vanish on each edit until Enter searches again.
        if (TextUtils.isEmpty(mEditInfo.getText().toString())) {
            mAdapter.clearData();
            mListView.setAdapter(null);
        } else {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Delivered on the main thread by EventBus. For SIGN_STATUS, data1 is the time, data2 the
     * state, data5 the details id and data6 the affected person, applied only when that person's
     * id equals the tapped row's.
     */
    public void onEventMainThread(EventAction action) {
        switch (action.getType()) {
            case SIGN_STATUS:
                String signTime = (String) action.getData1();
                String signState = (String) action.getData2();
                String signDetailsId = (String) action.getData5();
                StatisticsSign eventSign = (StatisticsSign) action.getData6();
                if (sign != null && sign.getId().equals(eventSign.getId())) {
                    sign.setSign_time(signTime);
                    sign.setSign_details_id(signDetailsId);
                    // State "1" marks the row signed; any other value, null included, sets flag
                    // and is_qiandao to "0".
                    if ("1".equals(signState)) {
                        sign.setFlag("1");
                        sign.setIs_qiandao("1");
                    } else {
                        sign.setFlag("0");
                        sign.setIs_qiandao("0");
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reads matching people from the local personnel table on a background thread and shows them
     * on the main thread.
     */
    private class GetSignInListTask extends AsyncTask<Void, Void, List<StatisticsSign>> {
        private String _strinfo;
        private Context _context;
        private String _projectId;

        /**
         * Copies the text and project id at creation, so edits made after Enter do not change this
         * query.
         */
        public GetSignInListTask(Context context, String strInfo, String projectId) {
            this._projectId = projectId;
            this._strinfo = strInfo;
            this._context = context;
        }

        @Override
        protected List<StatisticsSign> doInBackground(Void... params) {
            String[] projection = new String[]{
                    "data_id",
                    "name",
                    "email",
                    "telphone",
                    "code",
                    "headimg",
                    "flag",
                    "signin_time",
            };
            String selection = "(name like ? OR telphone like ? ) AND project_id = ? ";
            // Names match anywhere, phones only as a suffix: for "138" the arguments are "%138%",
            // "%138" and the project id, so phone "0138" matches but "13800" does not.
            String[] selectionArgs = new String[]{"%" + _strinfo + "%", "%" + _strinfo, _projectId};

            Cursor cursor = _context.getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection, selection, selectionArgs, null);
            List<StatisticsSign> list = new ArrayList<>();
            if (cursor != null) {
                int iDataId = cursor.getColumnIndex("data_id");
                int iName = cursor.getColumnIndex("name");
                int iEmail = cursor.getColumnIndex("email");
                int iTelphone = cursor.getColumnIndex("telphone");
                int iCode = cursor.getColumnIndex("code");
                int iFlag = cursor.getColumnIndex("flag");
                int iHeadImg = cursor.getColumnIndex("headimg");
                int iSignTime = cursor.getColumnIndex("signin_time");
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    StatisticsSign item = new StatisticsSign();
                    String dataId = cursor.getString(iDataId);
                    String name = cursor.getString(iName);
                    String email = cursor.getString(iEmail);
                    String telphone = cursor.getString(iTelphone);
                    String code = cursor.getString(iCode);
                    String flag = cursor.getString(iFlag);
                    String headImg = cursor.getString(iHeadImg);
                    String signTime = cursor.getString(iSignTime);
                    item.setId(dataId);
                    item.setName(name);
                    item.setHeadimg(headImg);
                    item.setEmail(email);
                    item.setTelphone(telphone);
                    item.setCode(code);
                    item.setFlag(flag);
                    item.setSign_time(signTime);
                    list.add(item);
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                // onPostExecute shows the empty text and toast on the main thread.
                return null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<StatisticsSign> statisticsSigns) {
            // A cancelled task leaves the adapter alone, so a superseded search cannot overwrite
            // newer rows.
            if (!isCancelled()) {
                // Matches replace the list; null or empty results keep the old rows but show the
                // empty text and a toast with the current box text.
                if (statisticsSigns != null && statisticsSigns.size() > 0) {
                    mAdapter.clearData();
                    mAdapter.addAllDataAndNorify(statisticsSigns);
                } else {
                    mEmptyInfo.setText("暂无用户信息");
                    showToast("未搜索到" + mEditInfo.getText().toString().trim());
                }
            }
        }
    }
}
