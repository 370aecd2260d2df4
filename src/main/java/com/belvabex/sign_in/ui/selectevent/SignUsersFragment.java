/*
 * Shows one registrant's sign-in details for an event and project, and lets the operator sign the
 * person in by hand or cancel that sign-in. Details come either from the server through getData
 * or, when there is no network or the event is offline, from the local personnel table through
 * GetSignInListTask. Both load paths fill the header view, the attribute list and mAdapterSign.
 * Sign and cancel confirmations either call the server (setSign, deleteSigned) or write the local
 * row directly. Each path then updates the row, posts EventBus actions, mutates sign and
 * mAdapterSign, and calls setBtnStates. isOffLine can flip to true mid-session when a button is
 * pressed without a network.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.event.EventAction;
import com.belvabex.sign_in.event.EventType;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.DeleteSignedRequest;
import com.belvabex.sign_in.http.net.DeleteSignedResponse;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.http.net.EntranceSignResponse;
import com.belvabex.sign_in.http.net.ShowUserRequest;
import com.belvabex.sign_in.http.net.ShowUserResponse;
import com.belvabex.sign_in.model.EXTAttrInfo;
import com.belvabex.sign_in.model.EntranceSignInfo;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.SignUserInfoAdapter;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.ui.base.widget.SignUserInfoHeadView;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.ListUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.belvabex.sign_in.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 签到人员列表 */
public class SignUsersFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener{
    /**
     * Bundle keys shared by newFragment and onActivityCreated; the StatisticsSign is stored under
     * the literal key "sign" in both places instead of a constant.
     */
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_PROJECT_ID = "projectId";
    private static final String ARG_IS_OFF_LINE = "isOffLine";
    private static final String ARG_FLAG = "flag";

    /**
     * Assigned by SignUsersFragment$$ViewInjector.inject. mBottomAction is made VISIBLE only after
     * a record loads, from either the server or the local table.
     */
    @InjectView(R.id.userinfo_listview) PullRefreshListView mListView;
    @InjectView(R.id.btn_change)    Button mBtnChange;      //取消签到
    @InjectView(R.id.btn_hand_sign) Button mBtnHandSign;    //手动签到
    @InjectView(R.id.bottom_action) View mBottomAction;

    /**
     * Each handler slot holds the in-flight request of one kind: show info, cancel sign-in, or
     * sign-in. A new request of the same kind cancels the old one in onPreExecute, and
     * onDestroyView cancels all three.
     */
    private AsyncHttpResponseHandler mHttpHandler;
    private AsyncHttpResponseHandler mResponseHandler;
    private AsyncHttpResponseHandler mHandler;
    /**
     * Rows below the header come from the loaded record's ext_attr list.
     */
    private SignUserInfoAdapter mAdapter;

    /**
     * sign is the person passed in through the arguments. Its flag "1" means signed in, and that
     * value drives both setBtnStates and which projectId getData sends. isOffLine starts from the
     * argument and becomes true when a button is pressed with no network while local data exists.
     */
    private String eventId;
    private String projectId;
    private String userId;
    private String flag;
    private GetSignInListTask mGetSignInListTask;
    private boolean isOffLine;
    private StatisticsSign sign;

    private SignUserInfoHeadView mHeadView;
    /**
     * mAdapterSign is the record last shown in the header. After a sign or cancel it is changed in
     * place and shown again.
     */
    private StatisticsSign mAdapterSign;
    /**
     * Taken from the first server record in getData and used by the online branch of signAction.
     * It stays null if only the local load has run.
     */
    private String mCode;

    /**
     * userId is stored in the arguments, but onActivityCreated derives userId from sign rather
     * than reading this key.
     */
    public static Fragment newFragment(String eventId, String projectId, String userId, boolean isOffLine, StatisticsSign sign ,String flag){
        SignUsersFragment fragment = new SignUsersFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EVENT_ID, eventId);
        bundle.putString(ARG_PROJECT_ID, projectId);
        bundle.putString(ARG_USER_ID, userId);
        bundle.putBoolean(ARG_IS_OFF_LINE, isOffLine);
        bundle.putSerializable("sign", sign);
        bundle.putString(ARG_FLAG,flag);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getContentViewResId() {
        return R.layout.layout_sign_userinfo_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration errors are printed and ignored so view setup still happens; onDestroy
        // unregisters in the same guarded way.
        super.onActivityCreated(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Bundle bundle = getArguments();
        eventId = bundle.getString(ARG_EVENT_ID);
        projectId = bundle.getString(ARG_PROJECT_ID);
        isOffLine = bundle.getBoolean(ARG_IS_OFF_LINE);
        sign = (StatisticsSign) bundle.getSerializable("sign");
        flag = bundle.getString(ARG_FLAG);
        // sign is dereferenced without a null check, so newFragment must receive a non-null
        // StatisticsSign. A non-null flag argument overrides the flag carried by sign.
        if (flag != null){
            sign.setFlag(flag);
        }else {
            sign.setFlag(sign.getFlag());
        }

        // The header shows the person's summary through setData, and the adapter supplies the
        // attribute rows beneath it.
        mHeadView = new SignUserInfoHeadView(getActivity());
        mListView.addHeaderView(mHeadView);

        mAdapter = new SignUserInfoAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh is on and load-more is off, so onRefresh is the normal reload trigger.
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(false);
        mListView.setPullRefreshListener(this);

        //设置显示哪个btn
        setBtnStates();
        // register_id wins when present; otherwise registerid supplies the id sent to getData.
        if (sign.getRegister_id() == null){
            userId = sign.getRegisterid();
        }else {
            userId = sign.getRegister_id();
        }
        // The server is queried only when a network exists and the event is not offline; otherwise
        // the local table is read. A signed-in person (flag "1") is queried with the real
        // projectId, and anyone else with "0". For example, flag "0" gives getData(userId,
        // eventId, "0").
        if(NetUtils.getNetworkState(getActivity()) != NetUtils.Status.NONE && !isOffLine){
            if("1".equals(sign.getFlag())){
                getData(userId, eventId, projectId);
            }else{
                getData(userId, eventId, "0");
            }
        }else{
            getSignInListTask();
        }

    }

    /**
     * With no network and not yet offline, there are two cases. If the event has no local
     * personnel rows (count 0), it only warns. Otherwise it shows a notice, switches the event and
     * this fragment to offline mode, and asks for confirmation once the notice is confirmed. With
     * a network, or when already offline, it asks for confirmation directly.
     */
    @OnClick(R.id.btn_change) public void btnDelSignIn(){
        if(NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE && !isOffLine){
            if(EventDBUtil.getPerDataCount(getActivity(), eventId) == 0){
                showAlertDialog("当前无网络连接，无法执行取消签到");
            }else{
                showAlertDialog("当前无网络，已切换至离线签到", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlertDialog("确定要取消签到吗？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Offline cancel writes flag 0 to the row matched by event,
                                // project and code. dirty is set to 1 only when queryDirty finds
                                // the row is not already dirty, so an already-dirty row gets just
                                // the flag.
                                if(isOffLine){
                                    boolean isDirty = queryDirty(sign.getCode());
                                    String where = "event_id = ? AND project_id = ? AND code = ? ";
                                    String selectionArgs[] = new String[]{
                                            eventId,
                                            projectId,
                                            sign.getCode()
                                    };
                                    ContentValues values = new ContentValues();
                                    values.put("flag", 0);
                                    if (!isDirty){
                                        values.put("dirty", 1);
                                    }

                                    SignUsersFragment.this.getActivity().getContentResolver()
                                            .update(EventPorjectPersonnelListTable.CONTENT_URI, values, where, selectionArgs);

                                    // SIGN_STATUS carries an empty time and status "0" with the
                                    // person in data6; SIGN_LIST carries the person in data3.
                                    EventAction action = new EventAction(EventType.SIGN_STATUS);
                                    action.data1 = "";//时间
                                    action.data2 = "0";//状态
                                    action.data6 = sign;

                                    EventBus.getDefault().post(action);

                                    //通知刷新界面
                                    EventAction actions = new EventAction(EventType.SIGN_LIST);
                                    actions.data3 = sign;
                                    EventBus.getDefault().post(actions);

                                    sign.setFlag("0");
                                    // tmp aliases mAdapterSign, so the field itself is changed.
                                    // The header is refreshed only when some record has been
                                    // loaded.
                                    if(mAdapterSign != null){
                                        StatisticsSign tmp = mAdapterSign;
                                        tmp.setFlag("0");

                                        mHeadView.setData(tmp);
                                    }

                                    showToast("取消签到成功");
                                    setBtnStates();
                                }else{
                                    deleteSigned(sign);
                                }
                            }
                        });
                    }
                });
                // The mode switches as soon as the notice is shown, not when it is confirmed, so
                // the later confirmation always takes the isOffLine branch.
                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;
            }
        }else{

            //有网络或已处于离线状态时
            showAlertDialog("确定要取消签到吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This branch runs when offline came from the arguments or an earlier switch;
                    // otherwise cancellation goes to the server through deleteSigned.
                    if(isOffLine){
                        boolean isDirty = queryDirty(sign.getCode());
                        String where = "event_id = ? AND project_id = ? AND code = ? ";
                        String selectionArgs[] = new String[]{
                                eventId,
                                projectId,
                                sign.getCode()
                        };
                        ContentValues values = new ContentValues();
                        values.put("flag", 0);
                        if (!isDirty){
                            values.put("dirty", 1);
                        }

                        SignUsersFragment.this.getActivity().getContentResolver()
                                .update(EventPorjectPersonnelListTable.CONTENT_URI, values, where, selectionArgs);

                        EventAction action = new EventAction(EventType.SIGN_STATUS);
                        action.data1 = "";//时间
                        action.data2 = "0";//状态
                        action.data6 = sign;

                        EventBus.getDefault().post(action);
                        // Here sign's flag changes after SIGN_STATUS is posted but before
                        // SIGN_LIST is posted.
                        sign.setFlag("0");

                        //通知刷新界面
                        EventAction actions = new EventAction(EventType.SIGN_LIST);
                        actions.data3 = sign;
                        EventBus.getDefault().post(actions);

                        if(mAdapterSign != null){
                            StatisticsSign tmp = mAdapterSign;
                            tmp.setFlag("0");

                            mHeadView.setData(tmp);
                        }

                        showToast("取消签到成功");
                        setBtnStates();
                    }else{
                        deleteSigned(sign);
                    }
                }
            });
        }
    }

    /**
     * Uses the same network and local-data checks as btnDelSignIn, including the switch to offline
     * at 341, but a confirmation leads to signAction.
     */
    @OnClick(R.id.btn_hand_sign) public void btnSignIn(){

        if(NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE && !isOffLine){
            if(EventDBUtil.getPerDataCount(getActivity(), eventId) == 0){
                showAlertDialog("当前无网络连接，无法执行签到");
            }else{
                showAlertDialog("当前无网络，已切换至离线签到", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击签到 如果是离线状态 更新数据 并通知

                        showAlertDialog("确定手动签到吗？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                signAction();
                            }
                        });
                    }
                });
                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                isOffLine = true;
            }
        }else{

            //有网络或已处于离线状态时
            showAlertDialog("确定手动签到吗？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    signAction();
                }
            });
        }
    }

    /**
     * Offline, it writes flag 1 and a sign time to the local row, posts SIGN_STATUS, updates sign,
     * then posts NO_SIGN_LIST. Online, it asks the server through setSign using mCode.
     */
    private void signAction(){
        if(isOffLine){

            boolean isDirty = queryDirty(sign.getCode());
            String where = "event_id = ? AND project_id = ? AND code = ? ";
            String selectionArgs[] = new String[]{
                    eventId,
                    projectId,
                    sign.getCode()
            };
            // One sysTime string goes to the row, the SIGN_STATUS event, sign and the header, so
            // all of them show the same time.
            String sysTime = TimeUtil.getSignTime();
            ContentValues values = new ContentValues();
            values.put("flag", 1);
            values.put("signin_time", sysTime);
            if (!isDirty){
                values.put("dirty", 1);
            }

            SignUsersFragment.this.getActivity().getContentResolver()
                    .update(EventPorjectPersonnelListTable.CONTENT_URI, values, where, selectionArgs);

            EventAction action = new EventAction(EventType.SIGN_STATUS);
            action.data1 = sysTime;//时间
            action.data2 = "1";//状态
            action.data6 = sign;

            EventBus.getDefault().post(action);

            // sign is updated after SIGN_STATUS is posted and before NO_SIGN_LIST is posted; data4
            // references this same object.
            sign.setQiandao("1");
            sign.setFlag("1");
            sign.setSign_time(sysTime);

            EventAction actions = new EventAction(EventType.NO_SIGN_LIST);
            actions.data4 = sign;
            EventBus.getDefault().post(actions);

            showToast("签到成功");

            if (mAdapterSign != null){
                StatisticsSign tmp = mAdapterSign;
                tmp.setFlag("1");
                tmp.setSign_time(sysTime);

                mHeadView.setData(tmp);
            }

            setBtnStates();
        }else{
            // mCode is set only by a successful getData, and setSign receives null for its eventId
            // parameter.
            setSign(projectId,null,mCode);
        }

    }

    /**
     * In onPreExecute it cancels any earlier show-info request and takes the mHttpHandler slot.
     * onFinish clears the slot, hides the loading view and ends the refresh indicator, whatever
     * the outcome.
     */
    public void getData(String registerId, String eventId, String projectId) {

        APIClient.showUserInfo(new ShowUserRequest(registerId, eventId, projectId), new AsyncHttpResponseHandler() {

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
                mListView.onRefreshComplete(null);
            }

            @Override
            public void onSuccess(int statusCode, String content) {

                // A throw from ResponseUtil.checkResponse or from Gson shows the format-error
                // toast and returns. Gson returns null for empty content, which hits the same
                // toast below.
                ShowUserResponse showUserResponse = null;
                try {
                    ResponseUtil.checkResponse(content);
                    showUserResponse = new Gson().fromJson(content, ShowUserResponse.class);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }
                if (showUserResponse == null) {
                    showToast(R.string.data_format_error);
                } else {
                    // When isSurcess is false nothing is shown and the old rows stay, because
                    // clearData runs only on success.
                    if (showUserResponse.isSurcess()) {
                        mAdapter.clearData();
                        // Only the first record is used. It supplies mCode, the header,
                        // mAdapterSign and the attribute rows, and it reveals the bottom action
                        // bar. Empty data leaves the list cleared and the bar unchanged.
                        if (showUserResponse.getData() != null && !"".equals(showUserResponse.getData()) && showUserResponse.getData().size() > 0) {
                            StatisticsSign tmp = showUserResponse.getData().get(0);

                            mCode = tmp.getCode();
                            mHeadView.setData(tmp);
                            mBottomAction.setVisibility(View.VISIBLE);
                            mAdapterSign = showUserResponse.getData().get(0);
                            mAdapter.addAllDataAndNorify(showUserResponse.getData().get(0).getExt_attr());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }

            @Override
            public void onError(String errorInfo) {
                showToast(errorInfo);
            }
        });
    }

    /**
     * Cancels any running local read before starting a new one, so only the newest task fills the
     * views. The row filter is sign.getId(), not the userId sent to the server.
     */
    private void getSignInListTask(){
        if (mGetSignInListTask != null){
            mGetSignInListTask.cancel(true);
            mGetSignInListTask = null;
        }

        mGetSignInListTask = new GetSignInListTask(getActivity(), eventId, projectId, sign.getId());
        mGetSignInListTask.execute();
    }

    /**
     * Reads at most one personnel row for the event, project and data_id off the main thread, and
     * turns it into a StatisticsSign whose ext_attr rows are built from its non-empty fields.
     */
    private class GetSignInListTask extends AsyncTask<Void,Void,List<StatisticsSign>>{
            private String _eventId;
            private Context _context;
            private String _projectId;
            private String _userId;
            public GetSignInListTask(Context context,String eventId, String projectId, String userId){
                this._projectId = projectId;
                this._eventId = eventId;
                this._context = context;
                this._userId = userId;
            }

        @Override
        protected List<StatisticsSign> doInBackground(Void... params) {

            // The projection names must match the getColumnIndex lookups below; a column absent
            // from the cursor would make getColumnIndex return -1.
            String[] repProjection = {"data_id", "name",
                    "email", "telphone",
                    "code", "headimg",
                    "created_time", "signin_time",
                    "flag", "identity_card",
                    "card_type", "gender"};

            String selection = "event_id = ?" +
                    " AND project_id = ?" +
                    " AND data_id = ?";

            String[] selectionArgs = new String[]{_eventId, _projectId, _userId};

            Cursor cursor = _context.getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI,
                    repProjection, selection, selectionArgs, null);

            List<StatisticsSign> list = new ArrayList<>();
            if(cursor != null){
                int iDataId = cursor.getColumnIndex("data_id");
                int iName = cursor.getColumnIndex("name");
                int iEmail = cursor.getColumnIndex("email");
                int iTelphone = cursor.getColumnIndex("telphone");
                int iCode = cursor.getColumnIndex("code");
                int iCreateTime = cursor.getColumnIndex("created_time");
                int iFlag = cursor.getColumnIndex("flag");
                int iHeadImg = cursor.getColumnIndex("headimg");
                int iSignTime = cursor.getColumnIndex("signin_time");
                int iIdCard = cursor.getColumnIndex("identity_card");
                int iCardType= cursor.getColumnIndex("card_type");
                int iGender= cursor.getColumnIndex("gender");

                // Only the first row is read even if several match, so the list holds zero or one
                // item.
                if(cursor.moveToFirst()){
                    StatisticsSign item = new StatisticsSign();
                    String data_id = cursor.getString(iDataId);
                    String name = cursor.getString(iName);
                    String email = cursor.getString(iEmail);
                    String telphone = cursor.getString(iTelphone);
                    String code = cursor.getString(iCode);
                    String createTime = cursor.getString(iCreateTime);
                    String flag = cursor.getString(iFlag);
                    String headImg = cursor.getString(iHeadImg);
                    String signTime = cursor.getString(iSignTime);
                    String idCard = cursor.getString(iIdCard);
                    String cardType = cursor.getString(iCardType);
                    String gender = cursor.getString(iGender);

                    List<EXTAttrInfo> arrList = new ArrayList<>();

                    // Attribute rows are added in the order name, phone, email, gender, and empty
                    // values are skipped. For example, a row with name and email but no phone or
                    // gender gives two rows: name, then email.
                    if(!TextUtils.isEmpty(name)){
                        EXTAttrInfo info = new EXTAttrInfo();
                        info.setLabelname("姓名");
                        info.setValue(name);
                        arrList.add(info);
                    }
                    if(!TextUtils.isEmpty(telphone)){
                        EXTAttrInfo info = new EXTAttrInfo();
                        info.setLabelname("手机号");
                        info.setValue(telphone);
                        arrList.add(info);
                    }
                    if(!TextUtils.isEmpty(email)){
                        EXTAttrInfo info = new EXTAttrInfo();
                        info.setLabelname("邮箱");
                        info.setValue(email);
                        arrList.add(info);
                    }
                    if(!TextUtils.isEmpty(gender)){
                        EXTAttrInfo info = new EXTAttrInfo();
                        info.setLabelname("性别");
                        info.setValue(gender);
                        arrList.add(info);
                    }

                    item.setExt_attr(arrList);
                    item.setId(data_id);
                    item.setName(name);
                    item.setHeadimg(headImg);
                    item.setEmail(email);
                    item.setTelphone(telphone);
                    item.setCode(code);
                    item.setCreated_time(createTime);
                    item.setFlag(flag);
                    item.setSign_time(signTime);
                    item.setIdentity_card(idCard);
                    item.setCard_type(cardType);
                    item.setGender(gender);
                    list.add(item);
                }

                cursor.close();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<StatisticsSign> statisticsSigns) {
            // A cancelled task changes nothing, not even the refresh indicator. An empty result
            // clears the rows and returns before the header or bottom bar are touched.
            if(isCancelled() || statisticsSigns == null) return;
            mListView.onRefreshComplete(null);
            mAdapter.clearData();
            //本地无该人员数据
            if(statisticsSigns.isEmpty()) return;

            // mCode is not set here, so after only a local load the online sign path sends
            // whatever mCode already holds.
            mAdapterSign = statisticsSigns.get(0);
            mHeadView.setData(mAdapterSign);
            mBottomAction.setVisibility(View.VISIBLE);
            mAdapter.addAllDataAndNorify(statisticsSigns.get(0).getExt_attr());
        }
    }

    @Override
    public void onRefresh() {
        if (isOffLine){
            getSignInListTask();
            mListView.onRefreshComplete(null);
        }else {
            getData(userId, eventId, "1".equals(sign.getFlag()) ? projectId : "0");
        }
    }

    @Override
    public void onLoadMore() {
        if (isOffLine){
            getSignInListTask();
        }else {
            getData(userId, eventId, "1".equals(sign.getFlag()) ? projectId : "0");
        }
    }

    /**
     * Counts rows for this event, project and code whose dirty is 1 and returns true when any
     * exist. A null cursor yields false. The query runs on the calling thread.
     */
    private boolean queryDirty(String code){
        String[] repProjection = { "dirty" };

        String selection = "event_id = ? AND "+
                "project_id = ? AND "+
                "code = ? AND "+
                "dirty = 1 ";

        String[] selectionArgs = new String[]{ eventId, projectId, code};

        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, repProjection, selection, selectionArgs, null);
        int dataCount = 0;
        if(cursor != null){
            dataCount = cursor.getCount();
            cursor.close();
        }
        return (dataCount > 0);
    }
    /**
     * 取消签到
     *
     * @param statisticsSign
     */
    private void deleteSigned(final StatisticsSign statisticsSign) {

        // Sends the sign_details_id held by the record, which setSign stores after a successful
        // online sign-in. On success it resets only the row's flag to 0, leaving dirty as it is,
        // unlike the offline cancel.
        APIClient.deleteSigned(new DeleteSignedRequest(statisticsSign.getSign_details_id()),
                new AsyncHttpResponseHandler() {

                    @Override
                    protected void onPreExecute() {
                        HttpHanderUtil.cancel(mResponseHandler);
                        mResponseHandler = this;
                        showActivityLoadingView(R.string.loading);
                    }

                    @Override
                    public void onFinish() {
                        mResponseHandler = null;
                        hideActivityLoadingView();
                    }

                    @Override
                    public void onError(String errorInfo) {
                        showToast(errorInfo);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        showToast(R.string.load_server_failure);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        DeleteSignedResponse deleteSignedResponse = null;
                        try {
                            ResponseUtil.checkResponse(content);
                            deleteSignedResponse = new Gson().fromJson(content, DeleteSignedResponse.class);
                        } catch (Exception e) {
                            showToast(R.string.data_format_error);
                            return;
                        }
                        // A failure whose msg is null shows no message at all.
                        if (deleteSignedResponse.isSurcess()) {
                            //将数据库code对应信息 还原
                            String where = "event_id = ? AND project_id = ? AND code = ? ";
                            String selectionArgs[] = new String[]{
                                    eventId,
                                    projectId,
                                    statisticsSign.getCode()
                            };
                            ContentValues values = new ContentValues();
                            values.put("flag", 0);

                            getActivity().getContentResolver()
                                    .update(EventPorjectPersonnelListTable.CONTENT_URI, values, where, selectionArgs);

                            //通知刷新界面
                            EventAction listAction = new EventAction(EventType.SIGN_LIST);
                            EventAction action = new EventAction(EventType.SIGN_STATUS);
                            listAction.data3 = statisticsSign;
                            action.data1 = "";//时间
                            action.data2 = "0";//状态
                            action.data6 = statisticsSign;


                            // SIGN_LIST is posted before SIGN_STATUS, and statisticsSign's flag
                            // becomes "0" only after both posts.
                            EventBus.getDefault().post(listAction);
                            EventBus.getDefault().post(action);
                            statisticsSign.setFlag("0");
                            if(mAdapterSign != null){
                                StatisticsSign tmp = mAdapterSign;
                                tmp.setFlag("0");

                                mHeadView.setData(tmp);
                            }
                            showToast("取消签到成功");
                            setBtnStates();

                        } else {
                            if (deleteSignedResponse.getMsg() != null) {
                                showToast(deleteSignedResponse.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 签到
     *
     * @param proId
     * @param eventId
     * @param code   签到code
     */
    private void setSign(String proId, String eventId, final String code) {

        // The request is built from proId, null and code; the where clause below uses the
        // fragment's fields instead.
        APIClient.setSign(new EntranceSignRequest(proId, null, code),
                new AsyncHttpResponseHandler() {

                    @Override
                    protected void onPreExecute() {
                        HttpHanderUtil.cancel(mHandler);
                        mHandler = this;
                        showActivityLoadingView(R.string.loading);
                    }

                    @Override
                    public void onFinish() {
                        mHandler = null;
                        hideActivityLoadingView();
                    }

                    @Override
                    public void onError(String errorInfo) {
                        showToast(errorInfo);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        showToast(R.string.load_server_failure);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        EntranceSignResponse entranceSignResponse = null;
                        try {
                            ResponseUtil.checkResponse(content);
                            entranceSignResponse = new Gson().fromJson(content, EntranceSignResponse.class);
                        } catch (Exception e) {
                            showToast(R.string.data_format_error);
                            return;
                        }
                        if (entranceSignResponse.isSurcess()) {

                            String where = "event_id = ? AND project_id = ? AND code = ? ";
                            // The qualified SignUsersFragment.this.eventId is needed because the
                            // eventId parameter shadows the field and is null when signAction
                            // calls this.
                            String selectionArgs[] = new String[]{
                                    SignUsersFragment.this.eventId,
                                    SignUsersFragment.this.projectId,
                                    code
                            };
                            ContentValues values = new ContentValues();
                            values.put("flag", 1);
                            // The row's signin_time is null when the response data list is empty.
                            values.put("signin_time", ListUtil.isEmpty(entranceSignResponse.getData()) ? null
                                    : entranceSignResponse.getData().get(0).getSignin_time());

                            SignUsersFragment.this.getActivity().getContentResolver()
                                    .update(EventPorjectPersonnelListTable.CONTENT_URI, values, where, selectionArgs);
                            /**
                             * 数据更新通知刷新界面
                             */
                            String signTime = null;
                            // Events are posted only when data is non-empty. For example, empty
                            // data leaves signTime null and posts nothing, yet the row, sign and
                            // header are still updated.
                            if (entranceSignResponse.getData() != null && entranceSignResponse.getData().size() > 0) {
                                signTime = entranceSignResponse.getData().get(0).getSignin_time();

                                //通知刷新界面
                                EventAction action = new EventAction(EventType.NO_SIGN_LIST);
                                EventAction actions = new EventAction(EventType.SIGN_STATUS);
                                action.data4 = sign;
                                actions.data1 = signTime;//时间
                                actions.data2 = "1";//状态
                                actions.data5 = entranceSignResponse.getData().get(0).getSignin_detail_id();
                                actions.data6 = sign;

                                EventBus.getDefault().post(action);
                                EventBus.getDefault().post(actions);
                            }

                            sign.setFlag("1");
                            EntranceSignInfo info = ListUtil.isEmpty(entranceSignResponse.getData())
                                    ? new EntranceSignInfo() : entranceSignResponse.getData().get(0);
                            // Storing sign_details_id on sign lets a later deleteSigned send it.
                            // With empty data, info is a fresh EntranceSignInfo, so the id is
                            // whatever that object holds by default.
                            sign.setSign_details_id(info.getSignin_detail_id());

                            if(mAdapterSign != null){
                                StatisticsSign tmp = mAdapterSign;
                                tmp.setFlag("1");
                                tmp.setSign_time(signTime);
                                tmp.setSign_details_id(info.getSignin_detail_id());

                                mHeadView.setData(tmp);
                            }

                            showToast("签到成功");

                            setBtnStates();

                        } else {
                            if (entranceSignResponse.getMsg() != null) {
                                showToast(entranceSignResponse.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Cancels all three request slots and the local read so that no callback reaches views
     * released here.
     */
    @Override
    public void onDestroyView() {
        HttpHanderUtil.cancel(mHttpHandler);
        HttpHanderUtil.cancel(mResponseHandler);
        HttpHanderUtil.cancel(mHandler);
        if (mGetSignInListTask != null) {
            mGetSignInListTask.cancel(true);
            mGetSignInListTask = null;
        }
        super.onDestroyView();
    }

    /**
     * EventBus delivers each posted EventAction here on the main thread, including the ones this
     * fragment posts itself. The switch has only a default case, so every action is ignored.
     */
    public void onEventMainThread(EventAction action) {

        switch (action.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        try{
            EventBus.getDefault().unregister(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Flag "1" shows the cancel button and hides hand sign. Any other value, including null, does
     * the reverse; for example, flag "0" shows only the hand-sign button.
     */
    private void setBtnStates(){
        if ("1".equals(sign.getFlag())) {//已签到
            mBtnChange.setVisibility(View.VISIBLE);
            mBtnHandSign.setVisibility(View.GONE);
        } else {//未签到
            mBtnChange.setVisibility(View.GONE);
            mBtnHandSign.setVisibility(View.VISIBLE);
        }
    }

}
