/*
 * Shows the list of events from a local content provider and keeps it in step with the server. A
 * CursorLoader on EventListTable feeds SelectEventsAdapter, and a finished load may call
 * getEvents. getEvents hands the server's list to SyncLocalDataTask, which writes it into the
 * table, and the content observer then reloads the list. The shared flag isNetLoad stops automatic
 * requests once the first sync has finished, so later requests come only from pull-to-refresh,
 * retry or load more. Tapping an event opens SelectProjectsActivity. When an online event is
 * tapped with no network, the event is first switched to offline mode.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.google.gson.Gson;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.SelectEventsResponse;
import com.belvabex.sign_in.model.SelectEvent;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.adapter.SelectEventsAdapter;
import com.belvabex.sign_in.ui.base.widget.DefaultView;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.util.EventDBUtil;
import com.belvabex.sign_in.util.LogUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

// 选择活动列表
public class SelectEventsFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = SelectEventsFragment.class.getSimpleName();

    /**
     * These fields are set by SelectEventsFragment$$ViewInjector.inject and nulled by its reset,
     * so they are usable only while the view exists.
     */
    @InjectView(R.id.hds_select_listview) PullRefreshListView mListView;
    @InjectView(R.id.ly_defult) DefaultView mDefault;
    @InjectView(R.id.select_events_nodata_layout) LinearLayout nodataLayout;

    /**
     * Created with no cursor; onLoadFinished supplies the cursor and onLoaderReset removes it.
     */
    private SelectEventsAdapter mAdapter;
    /**
     * Non-null while a request is recorded as current. onRefresh starts no new request while it is
     * set, and onFinish clears it.
     */
    private AsyncHttpResponseHandler mHttpHandler;
    /**
     * The pending or running sync. newSycnLocalTask and onDestroyView cancel it before replacing
     * or dropping it.
     */
    private SyncLocalDataTask mSycnLocalTask;
    /**
     * Starts true, so the first finished local load always asks the server. onPostExecute of the
     * first sync sets it to false, after which loads no longer start requests.
     */
    private boolean isNetLoad = true;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_select_events;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new SelectEventsAdapter(getActivity(), null,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mListView.setAdapter(mAdapter);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(false);
        mListView.setPullRefreshListener(this);
        mListView.setVisibility(View.VISIBLE);
        mDefault.setHidenOtherView(mListView);
        // The retry tap hides both the list and the empty layout and shows loading. It then
        // requests with isShowLoading true, so a null result shows the no-data layout right away.
        mDefault.setListener(new DefaultView.OnTapListener() {
            @Override
            public void onTapAction() {
                nodataLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mDefault.setStatus(DefaultView.Status.loading);
                getEvents(true);
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = mAdapter.getCursor();
                // Tapped positions are one ahead of cursor rows: tapping position 1 reads row 0.
                // Position 0 makes moveToPosition(-1) return false, so nothing happens.
                if (cursor.moveToPosition(position - 1)) {

                    // Both flags count as true only when the stored int is 1; any other value
                    // means false.
                    int isOffLineColumn = cursor.getColumnIndex("is_off_line");
                    int isSyncColumn = cursor.getColumnIndex("is_sync");
                    boolean isOff = false;
                    final boolean isSync;
                    if (cursor.getInt(isOffLineColumn) == 1) {
                        isOff = true;
                    }
                    int dataIdColumn = cursor.getColumnIndex("data_id");
                    final String dataId = cursor.getString(dataIdColumn);
                    if (cursor.getInt(isSyncColumn) == 1) {
                        isSync = true;
                    } else {
                        isSync = false;
                    }

                    // An online event with no network can switch to offline mode only if
                    // getPerDataCount finds local data for it. With a count of 0 the user only
                    // gets an alert.
                    if (!isOff && NetUtils.getNetworkState(getActivity()) == NetUtils.Status.NONE
                            ) {

                        int count = EventDBUtil.getPerDataCount(getActivity(), dataId);
                        if (count == 0) {
                            showAlertDialog(getString(R.string.no_net_done_action));
                        } else {
                            // The list is reloaded and the event is marked offline in the
                            // database. Then a dialog opens the projects screen in offline mode
                            // once the user confirms.
                            getLoaderManager().restartLoader(0, null, SelectEventsFragment.this);
                            EventDBUtil.updateEventToOffLine(getActivity(), dataId);
                            isOff = true;
                            // A final copy is needed because isOff is reassigned, and the
                            // anonymous listener can capture only effectively final locals.
                            final boolean isOffCopy = isOff;
                            showAlertDialog(
                                    getString(R.string.currently_no_network_switch_to_offline_mode),
                                    "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(SelectProjectsActivity.getIntent(
                                                    getActivity(), dataId, isOffCopy, isSync));
                                        }
                                    });
                        }
                    } else {
                        // An event that is already offline, or any tap while a network is
                        // available, opens the projects screen directly.
                        startActivity(SelectProjectsActivity.getIntent(getActivity(), dataId, isOff,
                                isSync));
                    }
                }
            }
        });
        mDefault.setStatus(DefaultView.Status.loading);
        // The first result of this loader reaches onLoadFinished, which starts the first server
        // request because isNetLoad is still true.
        getLoaderManager().initLoader(0, null, this);
    }

    // 获取活动列表
    private void getEvents(final boolean isShowLoading) {

        // isShowLoading is true when the local list was empty, or on retry or load more. It
        // decides where an empty result shows the no-data layout: here for a null list, or in
        // onPostExecute when the flag is false.
        APIClient.getEvents(new AsyncHttpResponseHandler() {

            protected void onPreExecute() {
                // Cancels whatever handler was recorded before and makes this one current.
                HttpHanderUtil.cancel(mHttpHandler);
                mHttpHandler = this;
            };

            @Override
            public void onFinish() {
                mHttpHandler = null;
                // Also ends the pull-refresh animation, whatever the outcome of the request.
                mListView.onRefreshComplete(null);
            };

            @Override
            public void onSuccess(int statusCode, String content) {
                SelectEventsResponse response;
                try {
                    // checkResponse runs before parsing. An exception from it or from Gson shows a
                    // data-format toast and returns, which leaves the list and the database
                    // unchanged.
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, SelectEventsResponse.class);

                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    showToast(R.string.data_format_error);
                    return;
                }
                if (response.isSurcess()) {
                    if (response.getData() != null) {
                        newSycnLocalTask(response.getData(), isShowLoading);
                    } else {
                        // A null list is treated as empty. The no-data layout is shown now if the
                        // caller wanted loading feedback, and an empty sync still runs so that
                        // every stored event gets removed.
                        if (isShowLoading) {

                            mDefault.setStatus(DefaultView.Status.showData);
                            mListView.setVisibility(View.GONE);
                            nodataLayout.setVisibility(View.VISIBLE);

                        }
                        newSycnLocalTask(new ArrayList<SelectEvent>(), isShowLoading);


                    }

                } else {

                    // A failed response changes the screen only when the loaded list is empty. If
                    // rows are already shown, they stay and no message appears.
                    if (mAdapter.getCursor() != null && mAdapter.getCursor().getCount() == 0) {

                        mDefault.setStatus(DefaultView.Status.error);
                        if (response.getMsg() != null) {
                            showMessage(response.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

                // On a network failure the error state replaces an empty list, while an existing
                // list stays; the failure toast is shown in both cases.
                if (mAdapter.getCursor() != null && mAdapter.getCursor().getCount() == 0) {
                    mListView.setVisibility(View.GONE);
                    nodataLayout.setVisibility(View.GONE);
                    mDefault.setStatus(DefaultView.Status.error);
                }
                showToast(R.string.load_server_failure);
            }

        });
    }

    // 保存更新数据到本地
    private void newSycnLocalTask(List<SelectEvent> events, boolean isShowLoading) {
        if (mSycnLocalTask != null) {
            mSycnLocalTask.cancel(true);
            mSycnLocalTask = null;
        }
        // The session id is taken now, so the background step can tell whether the logged-in
        // account changed while it ran.
        mSycnLocalTask = new SyncLocalDataTask(getActivity(), Constants.getUserInfo().getHdssessid(),
                events, isShowLoading);
        mSycnLocalTask.execute();
    }

    private class SyncLocalDataTask extends AsyncTask<Void, Void, Void> {

        private List<SelectEvent> _events;
        private boolean _isShowLoading;
        private Context _context;
        private String _hdssessid;

        public SyncLocalDataTask(Context context, String hdssessid, List<SelectEvent> events,
                boolean isShowLoading) {
            _events = events;
            _isShowLoading = isShowLoading;
            _context = context;
            _hdssessid = hdssessid;
        }

        @Override
        protected Void doInBackground(Void... params) {

            List<SelectEvent> events = _events;
            int size = events.size();
            ContentValues[] arrayValues = new ContentValues[size];
            // One timestamp is used for the whole batch. After the insert, any row whose sync_time
            // is older than this value counts as stale and is removed below. Example: with a batch
            // time of 2000, rows still stamped 1000 are deleted.
            long sycnTime = System.currentTimeMillis();
            for (int i = 0; i < size; i++) {
                SelectEvent item = events.get(i);
                ContentValues values = new ContentValues();
                values.put("data_id", item.getId());
                values.put("name", item.getName());
                values.put("logo", item.getLogo());
                values.put("address", item.getAddress());
                values.put("h5_start_time_w", item.getH5_start_time_w());
                values.put("start_time", item.getStart_time());
                values.put("end_time", item.getEnd_time());
                values.put("place", item.getPlace());
                values.put("sync_time", sycnTime);

                arrayValues[i] = values;
            }
            // 是登陆状态且当前请求的账号和当前登陆账号匹配
            if (Constants.hashLogin()
                    && Constants.getUserInfo().getHdssessid().equals(_hdssessid)) {
                // If the session no longer matches, nothing is written, but onPostExecute still
                // runs.
                int count = _context.getContentResolver().bulkInsert(EventListTable.CONTENT_URI,
                        arrayValues);
                LogUtil.d("testdata", "add EventListTable : " + count);

                // For each stale event, personnel rows with that event_id are flagged del=1 and
                // its project rows are deleted. This happens before the event row itself is
                // removed.
                String[] projection = {"data_id"};
                String selection = "sync_time < ? ";
                String[] selectionArgs = {String.valueOf(sycnTime)};
                Cursor cursor = _context.getContentResolver().query(EventListTable.CONTENT_URI,
                        projection, selection, selectionArgs, null);
                if (cursor != null) {
                    int idColumn = cursor.getColumnIndex("data_id");
                    // With an empty cursor, moveToFirst fails and isAfterLast is true, so the loop
                    // body never runs.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String id = cursor.getString(idColumn);
                        ContentValues values = new ContentValues();
                        values.put("del", 1);
                        selection = "event_id = ? ";
                        selectionArgs = new String[]{id};
                        _context.getContentResolver().update(EventPorjectPersonnelListTable.CONTENT_URI, values, selection,
                                selectionArgs);
                        _context.getContentResolver().delete(EventPorjectListTable.CONTENT_URI, selection, selectionArgs);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

                // The stale events themselves are deleted last, using the same timestamp filter,
                // after their project and personnel rows have been handled.
                count = _context.getContentResolver().delete(EventListTable.CONTENT_URI,
                        "sync_time < ?", new String[]{String.valueOf(sycnTime)});
                LogUtil.d("testdata", "del EventListTable : " + count);
            }
            return null;

        }

        protected void onPostExecute(Void result) {
            // Once this runs, later loader results no longer trigger server requests.
            isNetLoad = false;
            // An empty result shows the no-data layout here only when isShowLoading was false. For
            // a null list with the flag true, getEvents has already shown it.
            if (_events.isEmpty() && !_isShowLoading) {
                mDefault.setStatus(DefaultView.Status.showData);

                mListView.setVisibility(View.GONE);
                nodataLayout.setVisibility(View.VISIBLE);


            }

        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // _id is included because CursorAdapter requires it. is_sync, is_off_line and data_id are
        // read by the item click handler. There is no selection, so every stored event is listed.
        String[] projection = new String[]{
                "_id", "data_id", "name",
                "logo", "address", "h5_start_time_w",
                "start_time", "end_time", "place",
                "is_sync", "is_off_line"};
        return new CursorLoader(getActivity(), EventListTable.CONTENT_URI, projection, null, null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // swapCursor hands back the old cursor without closing it; the loader owns and closes its
        // cursors.
        mAdapter.swapCursor(cursor);

        // An empty cursor leaves the default view in whatever state it had, such as loading or
        // error.
        if (cursor.getCount() != 0) {
            mDefault.setStatus(DefaultView.Status.showData);
            nodataLayout.setVisibility(View.GONE);

        }
        // The local row count sets the loading feedback. For example, a first run with 0 stored
        // rows calls getEvents(true).
        if (isNetLoad)
            getEvents(cursor.getCount() == 0);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onRefresh() {
        // A pull while a request is recorded only ends the refresh animation and starts nothing
        // new.
        if (mHttpHandler == null) {
            getEvents(false);
        } else {
            mListView.onRefreshComplete(null);
        }
    }

    @Override
    public void onLoadMore() {
        getEvents(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. The observer is registered here and unregistered in onPause, so
        // table changes trigger reloads only while the fragment is resumed.
        getLoaderManager().restartLoader(0, null, this);
        getActivity().getContentResolver().registerContentObserver(EventListTable.CONTENT_URI, false,
                mDbObs);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getContentResolver().unregisterContentObserver(mDbObs);
    }

    @Override
    public void onDestroyView() {
        // Stops the request and the sync before the views are released. A cancelled AsyncTask does
        // not call onPostExecute, so that step no longer touches the views.
        HttpHanderUtil.cancel(mHttpHandler);
        if (mSycnLocalTask != null) {
            mSycnLocalTask.cancel(true);
            mSycnLocalTask = null;
        }
        super.onDestroyView();
    }

    /**
     * The Handler binds to the thread that constructs the fragment, and onChange runs there. Any
     * change notified on the event table restarts the loader.
     */
    private ContentObserver mDbObs = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getLoaderManager().restartLoader(0, null, SelectEventsFragment.this);
        }

    };

}
