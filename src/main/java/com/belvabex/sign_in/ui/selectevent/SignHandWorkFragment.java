/*
 * Signs attendees in, or cancels their sign-in, for one event and project, either through the
 * server or through a local content-provider table when working offline. signInAction reads the
 * typed code, clears the result list and picks a path: offlineSignIn queries and updates the local
 * table, while getSignUser asks the server and lists the matches. Tapping a listed row opens a
 * confirm dialog whose handler calls dbSignIn, setSign or deleteSigned, depending on the row's
 * flag and the offline mode. eventId, projectId and isOffLine come from the arguments in
 * onActivityCreated and must be set before any of these paths run, since every query and request
 * uses them.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.DeleteSignedRequest;
import com.belvabex.sign_in.http.net.DeleteSignedResponse;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.http.net.EntranceSignResponse;
import com.belvabex.sign_in.model.ChangeStateModleProjectPerson;
import com.belvabex.sign_in.model.EntranceSignInfo;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.SignHandWorkAdapter;
import com.belvabex.sign_in.ui.base.widget.InputViewSensitiveLinearLayout;
import com.belvabex.sign_in.util.EditUtil;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.ListUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.belvabex.sign_in.util.TextUtil;
import com.belvabex.sign_in.util.TimeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class SignHandWorkFragment extends BaseFragment {

    @InjectView(R.id.hardwork_sign_edit)
    EditText editText;

    @InjectView(R.id.hardwork_sign_layout)
    LinearLayout signLayout;

    @InjectView(R.id.hardwork_sign_remand)
    TextView remandText;

    @InjectView(R.id.hardwork_sign_fail_layout)
    LinearLayout faiLayout;

    @InjectView(R.id.hardwork_sign_listView)
    ListView mListView;
    @InjectView(R.id.entrance_sign_layout_content)
    InputViewSensitiveLinearLayout mInputView;

    /**
     * Set after a sign-in or cancellation finishes. The next touch-down on editText clears the
     * text so a fresh code can be typed, and the touch listener resets this flag to false.
     */
    private boolean isSignInDone;
    /**
     * Rows built by setSign from the latest server reply when no row was passed in. deleteSigned
     * appends these rows to the adapter again after a cancellation reply.
     */
    private List<ChangeStateModleProjectPerson> data;


    private SignHandWorkAdapter mAdapter;
    /**
     * Handler of the sign-in request in flight. setSign and getSignUser share it, so starting
     * either one cancels the other's pending request. onDestroyView cancels it too.
     */
    private AsyncHttpResponseHandler mHttpHandler;
    private String eventId, projectId;
    /**
     * True when sign-ins go to the local table. signInAction can switch it to true when the
     * network is lost and local data exists, and it then stays true for the rest of the fragment's
     * life.
     */
    private boolean isOffLine;
    /**
     * Handler of the cancellation request in flight, kept apart from mHttpHandler so a
     * cancellation and a sign-in can each be cancelled on their own.
     */
    private AsyncHttpResponseHandler mResponseHandler;
    /**
     * Row last tapped in the list. The dialog handler and setSign's reply read it later, so a new
     * tap before the reply arrives replaces the row that reply acts on.
     */
    private ChangeStateModleProjectPerson item;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_entrance_sign;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every local query, update and request filters by these two ids. Bundle.getBoolean gives
        // false when isOffLine is absent, which means online mode.
        eventId = getArguments().getString("eventId");
        projectId = getArguments().getString("projectId");
        isOffLine = getArguments().getBoolean("isOffLine");
        // Each row's view carries its ChangeStateModleProjectPerson as a tag. A flag of "1" means
        // the person is signed in, so the tap offers to cancel; any other value offers to sign in.
        mAdapter = new SignHandWorkAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item = (ChangeStateModleProjectPerson) v.getTag();
                String way;
                if("1".equals(item.getFlag())){
                    way = "取消签到";
                }else{
                    way = "签到";
                }
                // With no network, only offline mode goes on to the dialog. Online mode shows a
                // toast and stops.
                if (NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE && !isOffLine) {
                    showToast("网络无法连接,无法" + way);
                } else {
                    showAlertDialog("确认"+way+"吗？",
                            "确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The flag is checked again when the user confirms, using the
                                    // field item, so the action matches the row's state at that
                                    // moment.
                                    if ("1".equals(item.getFlag())) {
                                        //取消签到
                                        if (isOffLine) {
                                            // The local update matches rows on code, so a row
                                            // without a code cannot be found.
                                            if (TextUtils.isEmpty(item.getCode())) {
                                                showToast("无签到码,不能执行取消签到！");
                                                return;
                                            }

                                            // dirty marks a row as changed locally. If the row is
                                            // already dirty it keeps 1; otherwise it is set to 1
                                            // here. Either way, flag becomes 0.
                                            boolean dirty = queryDirty(item.getCode());
                                            String where = "event_id = ? AND project_id = ? AND code = ? ";
                                            String[] whereArgs = {eventId,projectId, item.getCode()};
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("flag", 0);
                                            if (!dirty) {
                                                contentValues.put("dirty", 1);
                                            }
                                            // Updates every row that matches this event, project
                                            // and code, not only the tapped one.
                                            getActivity().getContentResolver().update(
                                                    EventPorjectPersonnelListTable.CONTENT_URI, contentValues, where, whereArgs);
                                            isSignInDone = true;
                                            item.setFlag("0");
                                            mAdapter.notifyDataSetChanged();
                                            showAlertDialog("取消签到成功！");
                                            // remandText shows the outcome under the input, while
                                            // the dialog asks for acknowledgement.
                                            remandText.setText("取消签到成功");
                                        } else {
                                            // Online cancellation. The row's flag drops to "0" in
                                            // the list at once, before the server replies;
                                            // deleteSigned clears the database flag only if the
                                            // reply reports success.
                                            deleteSigned(item);
                                            item.setFlag("0");
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        //签到
                                        if (isOffLine) {

                                            // dbSignIn with true also sets dirty = 1. It returns
                                            // false when no local row has this code, and then the
                                            // row's flag stays unchanged.
                                            boolean result = dbSignIn(item.getCode(), true);
                                            if (result) {
                                                remandText.setText(TextUtil.getSignRemandStr());
                                                item.setFlag("1");
                                                isSignInDone = true;
                                                mAdapter.notifyDataSetChanged();
                                                showAlertDialog("签到成功！");
                                            } else {
                                                remandText.setText("签到失败");
                                                showAlertDialog("签到失败！");
                                            }
                                        } else {
                                            // Sends the row's code to the server. setSign updates
                                            // the row and the local table only when exactly one
                                            // record comes back.
                                            setSign(item,projectId,item.getCode());
                                        }
                                    }
                                }
                            });
                }
            }
        });
        mListView.setAdapter(mAdapter);

        // Shows the toolbar with the close-key and sign-in buttons while the soft keyboard is up,
        // and hides it when the keyboard goes away.
        mInputView.setOnInputViewListener(new InputViewSensitiveLinearLayout.OnInputViewListener() {
            @Override
            public void onShowInputView() {
                getView().findViewById(R.id.v_tool_bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideInputView() {
                getView().findViewById(R.id.v_tool_bar).setVisibility(View.GONE);
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch-down after a finished sign-in clears the text. Returning false in
                // every case lets the EditText still handle the touch, so focus and the cursor
                // behave as usual.
                if (isSignInDone) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isSignInDone = false;
                        editText.setText(null);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @OnClick(R.id.tv_close_key)
    public void closeKey(){
        EditUtil.hideMethod(getActivity(),editText);
    }

    @OnClick(R.id.tv_sign_in)
    public void signInAction() {
        // All spaces are removed, not only leading and trailing ones, so "12 34" becomes "1234".
        String code = editText.getText().toString().replace(" ", "");

        if (!TextUtils.isEmpty(code)) {
            EditUtil.hideMethod(getActivity(), editText);
            // Old results are cleared before any branch runs, so a failed or blocked attempt never
            // shows the matches from the previous code.
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            remandText.setText("签到结果");
            faiLayout.setVisibility(View.GONE);

            // Online mode with no network falls back to offline only when the local table holds
            // people for this event (getPerDataCount > 0). The switch is saved with
            // updateEventToOffLine and applied to this search at once.
            if (!isOffLine
                    &&
                    NetUtils.getNetworkState(getActivity())== NetUtils.Status.NONE
                    && EventDBUtil.getPerDataCount(getActivity(), eventId) > 0) {
                showAlertDialog(getString(R.string.currently_no_network_switch_to_offline_mode));
                isOffLine = true;
                EventDBUtil.updateEventToOffLine(getActivity(), eventId);
                offlineSignIn(code);
            } else {
                if (!isOffLine
                        &&
                        NetUtils.getNetworkState(getActivity())== NetUtils.Status.NONE) {
                    // Online mode, no network and no local data: nothing can be checked, so only a
                    // toast is shown.
                    showToast("当前无网络,无法签到");
                } else if (isOffLine) {
                    offlineSignIn(code);
                }  else if (NetUtils.getNetworkState(getActivity())== NetUtils.Status.NONE) {
                    showAlertDialog("当前无网络连接，无法签到");
                } else {
                    // The online path passes null as signInfo, so getSignUser lists the matches
                    // instead of updating a row. The code is read again from the edit through
                    // EditUtil.getDateByEdit rather than taken from the stripped string above.
                    getSignUser(null,projectId, EditUtil.getDateByEdit(editText));
                }
            }
        } else {
            showToast("请输入内容");
        }
    }

    /**
     * Asks the server to remove the sign-in record identified by the row's signin_detail_id. If
     * the reply reports success, the row's flag is set to 0 in the local table, without marking it
     * dirty, because the server already knows about the change.
     */
    private void deleteSigned(final ChangeStateModleProjectPerson sign) {
        DeleteSignedRequest request = new DeleteSignedRequest(sign.getSignin_detail_id());
        APIClient.deleteSigned(request, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // The previous cancellation request is cancelled before this handler becomes the
                // tracked one, so only one cancellation reply acts on the views.
                HttpHanderUtil.cancel(mResponseHandler); //防止重复绑定
                mResponseHandler = this;
                showActivityLoadingView(R.string.loading);
            }

            @Override
            public void onFinish() {
                mResponseHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                DeleteSignedResponse deleteSignedResponse;
                try {
                    // If checkResponse or the Gson parse throws any exception, the method shows a
                    // data-format toast and returns without touching the local table or the list.
                    ResponseUtil.checkResponse(content);
                    deleteSignedResponse = new Gson().fromJson(content, DeleteSignedResponse.class);

                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }
                // Only a successful reply clears the local flag. A failed reply shows the server's
                // message when one is present.
                if (deleteSignedResponse.isSurcess()) {
                    String where = "event_id = ? AND project_id = ? AND code = ? ";
                    String[] whereArgs = {eventId,projectId, sign.getCode()};
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("flag", 0);
                    getActivity().getContentResolver().update(
                            EventPorjectPersonnelListTable.CONTENT_URI, contentValues, where, whereArgs);
                   remandText.setText("取消签到成功");
                    mAdapter.notifyDataSetChanged();
                    showToast("取消签到成功");
                } else if (deleteSignedResponse.getMsg() != null){
                    showToast(deleteSignedResponse.getMsg());
                }
                // This runs for every parsed reply, success or not, and appends the data rows to
                // whatever the adapter already holds.
                mAdapter.addAllData(data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String content) {
                showToast(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }
        });
    }

    /**
     * Returns true when at least one row for this event, project and code already has dirty = 1. A
     * null cursor counts as zero rows, so the result is false.
     */
    private boolean queryDirty(String code) {
        String[] projection = {"dirty"};
        String where = "event_id = ? AND project_id = ? AND code = ? AND dirty = 1 ";
        String[] whereArgs = {eventId,projectId, code};
        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI,
                projection, where, whereArgs, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    /**
     * The result depends on how many rows match. Exactly one row signs in, unless it is already
     * flagged "1", in which case the repeat message is shown. Several rows are listed for the
     * operator to pick by tapping. No rows shows the failure layout. Example: "1234" matching two
     * phone numbers that end in 1234 lists both people and updates neither.
     */
    private void offlineSignIn(String code) {
        List<ChangeStateModleProjectPerson> dataList = queryDbSignIn(code);
        faiLayout.setVisibility(View.GONE);
        if (dataList.size() == 1) {
            // isSignInDone is set even for a repeat sign-in, so the next touch still clears the
            // input.
            isSignInDone = true;
            remandText.setText(TextUtil.getSignRemandStr());
            ChangeStateModleProjectPerson person = dataList.get(0);

            if ("1".equals(person.getFlag())) {
                remandText.setText(TextUtil.getRepeatSignRemandStr());
            } else {
                // Writes flag 1 with dirty = 1. The in-memory flag changes only when a row was
                // updated, so the list agrees with the table.
                boolean result = dbSignIn(person.getCode(), true);
                if (result) {
                    person.setFlag("1");
                }
            }
        } else if (dataList.size() > 1) {
            remandText.setText("签到信息存在多人， 请选择确认");
        } else {
            remandText.setText("签到失败");
            faiLayout.setVisibility(View.VISIBLE);
        }
        // The result area is shown in every case, including the empty one, so the message and the
        // failure layout are visible.
        signLayout.setVisibility(View.VISIBLE);
        mAdapter.clearData();
        mAdapter.addAllDataAndNorify(dataList);
        mAdapter.notifyDataSetChanged();
    }

    private List<ChangeStateModleProjectPerson> queryDbSignIn(String code) {
        String[] projection = {"_id", "data_id", "name", "ticket_name", "dirty", "flag", "code", "telphone"};
        String selection;
        String[] selectionArgs;
        // longer input is a sign-in code, shorter input matches the end of a phone number
        if(code.length()>4) {
            // Example: "56789" (five characters) must equal a stored code exactly, while "6789"
            // matches any phone number ending in 6789.
            selection = "code = ? AND event_id = ? AND project_id = ? ";
            selectionArgs = new String[]{code, eventId, projectId};
        }else{
            selection = "telphone LIKE ? AND event_id = ? AND project_id = ? ";
            // The leading % makes this a suffix match. Several people can share the same last
            // digits, which leads to the many-match branch in offlineSignIn.
            selectionArgs = new String[]{"%"+code, eventId, projectId};
        }
        Cursor cursor = getActivity().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI,
                projection, selection, selectionArgs, null);
        List<ChangeStateModleProjectPerson> projectPersons = new ArrayList<>();
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs and
        // an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int name_index = cursor.getColumnIndex("name");
            int ticket_name_index = cursor.getColumnIndex("ticket_name");
            int code_index = cursor.getColumnIndex("code");
            int data_id_index = cursor.getColumnIndex("data_id");
            int flag_index = cursor.getColumnIndex("flag");

            String rowCode = cursor.getString(code_index);
            String name = cursor.getString(name_index);
            cursor.getString(data_id_index);
            String rowFlag = cursor.getString(flag_index);
            String ticketName =  cursor.getString(ticket_name_index);

            // Only ticket name, flag, code and name are copied into the row; the ids and contact
            // fields are left unset here.
            ChangeStateModleProjectPerson projectPerson = new ChangeStateModleProjectPerson();
            projectPerson.setTicket_name(ticketName);
            projectPerson.setFlag(rowFlag);
            projectPerson.setCode(rowCode);
            projectPerson.setName(name);
            projectPersons.add(projectPerson);
            cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return projectPersons;
    }

    /**
     * Sets flag 1 and a new signin_time on every row matching code, event and project. The
     * isOffLine parameter, not the field, decides whether dirty is set to 1; sign-ins confirmed by
     * the server pass false. Returns true when at least one row changed, so an unknown code gives
     * false.
     */
    private boolean dbSignIn(String code, boolean isOffLine) {
        String where = "code = ? AND event_id = ? AND project_id = ? ";
        String[] whereArgs = {code, eventId, projectId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("signin_time", TimeUtil.getSignTime());
        contentValues.put("flag", 1);
        if (isOffLine) {
            contentValues.put("dirty", 1);
        }
        int result = getActivity().getContentResolver().update(
                EventPorjectPersonnelListTable.CONTENT_URI, contentValues, where, whereArgs);
        return result > 0;
    }

    /**
     * Sends a code to the server's sign-in endpoint. When signInfo is given, one returned record
     * marks that row signed in, stores its signin_detail_id on item and mirrors the sign-in into
     * the local table. When signInfo is null, the reply is turned into rows kept in data and shown
     * in the list.
     */
    private void  setSign(final ChangeStateModleProjectPerson signInfo,final String projectId, final String content) {
        EntranceSignRequest request  = new EntranceSignRequest(projectId,null,content);
        APIClient.setSign(request, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Any earlier sign-in request is cancelled first, so a late reply cannot overwrite
                // this one's results.
                HttpHanderUtil.cancel(mHttpHandler); //防止重复绑定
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
                EntranceSignResponse response;
                try {
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, EntranceSignResponse.class);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }
                // Statuses "1", "2" and "7" count as an accepted reply. Any other status falls
                // through to the failure layout and the server's message.
                if ("2".equals(response.getStatus()) || "1".equals(response.getStatus()) || "7".equals(response.getStatus())) {
                    if(signInfo!=null){
                        // Exactly one record is required. Zero or several records leave the row
                        // unchanged and show a failure toast.
                        if (response.getData() != null && response.getData().size() == 1) {
                            signInfo.setFlag("1");
                            item.setSignin_detail_id(response.getData().get(0).getSignin_detail_id());
                            isSignInDone = true;
                            mAdapter.notifyDataSetChanged();
                            remandText.setText(TextUtil.getSignRemandStr());
                            showToast("签到成功");
                            // The server already holds this sign-in, so the local row is updated
                            // without dirty.
                            dbSignIn(signInfo.getCode(), false);
                        } else {
                            showToast("签到失败");
                        }
                    }else {
                        if (response.getData() != null && !ListUtil.isEmpty(response.getData())) {
                            List<EntranceSignInfo> tickets = response.getData();
                            int count = tickets.size();
                            data = new ArrayList<ChangeStateModleProjectPerson>();
                            ChangeStateModleProjectPerson projectPerson;
                            for (int index = 0; index < count; index++) {
                                EntranceSignInfo ticket = tickets.get(index);
                                // Each pass overwrites item's signin_detail_id, so after the loop
                                // it holds the last record's id.
                                item.setSignin_detail_id(ticket.getSignin_detail_id());
                                projectPerson = new ChangeStateModleProjectPerson();
                                projectPerson.setEventId(eventId);
                                projectPerson.setProjectId(projectId);
                                projectPerson.setPersonId(ticket.getId());
                                projectPerson.setName(ticket.getName());
                                projectPerson.setTelphone(ticket.getTelphone());
                                projectPerson.setEmail(ticket.getEmail());
                                projectPerson.setFlag(ticket.getFlag());
                                projectPerson.setCode(ticket.getCode());
                                projectPerson.setTicket_id(ticket.getTicket_id());
                                projectPerson.setIf_signin(ticket.getIf_signin());
                                projectPerson.setTicket_name(ticket.getTicket_name());
                                projectPerson.setSignin_detail_id(ticket.getSignin_detail_id());
                                data.add(projectPerson);
                            }

                            faiLayout.setVisibility(View.GONE);
                            signLayout.setVisibility(View.GONE);

                            // A single match is written to the local table for every accepted
                            // status. Status "7" shows the repeat text, "2" asks the operator to
                            // choose, and "1" reports success.
                            if (count == 1) {
                                isSignInDone = true;
                                dbSignIn(data.get(0).getCode(),  false);
                                if ("7".equals(response.getStatus())) {
                                    remandText.setText(TextUtil.getRepeatSignRemandStr());
                                    showToast("签到成功");
                                } else if ("2".equals(response.getStatus())) {
                                    remandText.setText("请选择签到人员");
                                } else {
                                    isSignInDone = true;
                                    remandText.setText("签到成功");
                                    showToast("签到成功");
                                }
                                signLayout.setVisibility(View.VISIBLE);
                            } else if (count > 1) {
                                signLayout.setVisibility(View.VISIBLE);
                                remandText.setText("签到信息存在多人， 请选择确认");
                            } else {
                                remandText.setText("签到失败");
                                faiLayout.setVisibility(View.VISIBLE);
                            }
                            mAdapter.clearData();
                            mAdapter.addAllData(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            remandText.setText("签到失败");
                            signLayout.setVisibility(View.VISIBLE);
                            faiLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    remandText.setText("签到失败");
                    signLayout.setVisibility(View.VISIBLE);
                    faiLayout.setVisibility(View.VISIBLE);
                    if(response.getMsg()!=null){
                        showToast(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(String content) {
                showToast(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }
        });
    }
    /**
     * Sends the same request as setSign. signInAction calls it with null signInfo to find who the
     * typed code matches. Unlike setSign, it writes nothing to the local table, and it builds the
     * rows in a local list rather than the data field.
     */
    private void getSignUser(final ChangeStateModleProjectPerson signInfo,final String projectId, final String content) {
        EntranceSignRequest request  = new EntranceSignRequest(projectId,null,content);
        APIClient.setSign(request, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mHttpHandler); //防止重复绑定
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
                EntranceSignResponse response;
                try {
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, EntranceSignResponse.class);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }
                if ("2".equals(response.getStatus()) || "1".equals(response.getStatus()) || "7".equals(response.getStatus())) {
                    // With a row given, any accepted status marks it signed in, without checking
                    // how many records came back.
                    if(signInfo!=null){
                        signInfo.setFlag("1");
                        isSignInDone = true;
                        mAdapter.notifyDataSetChanged();
                    }else {
                        if (response.getData() != null && !ListUtil.isEmpty(response.getData())) {
                            List<EntranceSignInfo> tickets = response.getData();
                            int count = tickets.size();
                            List<ChangeStateModleProjectPerson> data = new ArrayList<ChangeStateModleProjectPerson>();
                            ChangeStateModleProjectPerson projectPerson;
                            // A single match is shown as signed in, whatever flag the server sent,
                            // unless the server asks the operator to choose (status "2").
                            if(count==1 && !"2".equals(response.getStatus())){
                                tickets.get(0).setFlag("1");
                            }
                            for (int index = 0; index < count; index++) {
                                EntranceSignInfo ticket = tickets.get(index);
                                projectPerson = new ChangeStateModleProjectPerson();
                                projectPerson.setEventId(eventId);
                                projectPerson.setProjectId(projectId);
                                projectPerson.setPersonId(ticket.getId());
                                projectPerson.setName(ticket.getName());
                                projectPerson.setTelphone(ticket.getTelphone());
                                projectPerson.setEmail(ticket.getEmail());
                                projectPerson.setFlag(ticket.getFlag());
                                projectPerson.setCode(ticket.getCode());
                                projectPerson.setTicket_id(ticket.getTicket_id());
                                projectPerson.setIf_signin(ticket.getIf_signin());
                                projectPerson.setTicket_name(ticket.getTicket_name());
                                projectPerson.setSignin_detail_id(ticket.getSignin_detail_id());
                                data.add(projectPerson);
                            }
                            faiLayout.setVisibility(View.GONE);
                            signLayout.setVisibility(View.GONE);

                            // One match: status "7" shows the repeat text, "2" asks for a choice,
                            // and "1" shows the sign-in text. Several matches show a prompt to
                            // confirm one by tapping its row.
                            if (count == 1) {
                                isSignInDone = true;
                                if ("7".equals(response.getStatus())) {
                                    remandText.setText(TextUtil.getRepeatSignRemandStr());
                                } else if ("2".equals(response.getStatus())) {
                                    remandText.setText("请选择签到人员");
                                } else {
                                    isSignInDone = true;
                                    remandText.setText(TextUtil.getSignRemandStr());
                                }
                                signLayout.setVisibility(View.VISIBLE);
                            } else if (count > 1) {
                                signLayout.setVisibility(View.VISIBLE);
                                remandText.setText("签到信息存在多人， 请选择确认");
                            } else {
                                remandText.setText("签到失败");
                                faiLayout.setVisibility(View.VISIBLE);
                            }
                            mAdapter.clearData();
                            mAdapter.addAllData(data);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            remandText.setText("签到失败");
                            signLayout.setVisibility(View.VISIBLE);
                            faiLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    // A rejected status shows the failure layout, plus the server's message when
                    // the reply carries one.
                    remandText.setText("签到失败");
                    signLayout.setVisibility(View.VISIBLE);
                    faiLayout.setVisibility(View.VISIBLE);
                    if(response.getMsg()!=null){
                        showToast(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(String content) {
                showToast(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Both tracked requests are cancelled before the view goes away, because their handlers
        // update remandText, the layouts and the adapter.
        HttpHanderUtil.cancel(mHttpHandler);
        HttpHanderUtil.cancel(mResponseHandler);
        super.onDestroyView();
    }
}
