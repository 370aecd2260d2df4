package com.belvabex.sign_in.ui.sweep;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.http.net.EntranceSignResponse;
import com.belvabex.sign_in.model.ChangeStateModleProjectPerson;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.BaseActivity;
import com.belvabex.sign_in.ui.selectevent.SignSuccessActivity;
import com.belvabex.sign_in.util.ListUtil;
import com.belvabex.sign_in.util.LogUtil;
import com.belvabex.sign_in.util.TimeUtil;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;

/**
 * 扫码签到: the camera preview is decoded frame by frame as a QR code, and the code is signed in
 * online or, for an offline event, on the local personnel row. A success opens
 * SignSuccessActivity; a failure shows its message. Scanning goes on after either.
 */
public class CaptureActivity extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    private String eventId, projectId;
    private boolean isOffLine;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * True while a decoded code is being signed in or its result is shown; frames are ignored.
     */
    private boolean mIsHandling;
    private AsyncHttpResponseHandler mHttpHandler;

    public static Intent newIntent(Context context, String eventId, String projectId, boolean isOffLine) {
        Intent intent = new Intent(context, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putString("projectId", projectId);
        bundle.putBoolean("isOffLine", isOffLine);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweep_activity_main);
        eventId = getIntent().getStringExtra("eventId");
        projectId = getIntent().getStringExtra("projectId");
        isOffLine = getIntent().getBooleanExtra("isOffLine", false);
        mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from SignSuccessActivity (its countdown or its button): scanning goes on.
        mIsHandling = false;
        mCamera = Camera.open();
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    protected void onDestroy() {
        HttpHanderUtil.cancel(mHttpHandler);
        super.onDestroy();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
        mCamera.startPreview();
    }

    /**
     * On a device the surface is usually created after onResume, and the preview shows only once
     * it is set again on the created surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mIsHandling) {
            return;
        }
        // NV21: its first width * height bytes are the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
                mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
        String code;
        try {
            code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // No readable QR code in this frame.
            return;
        }
        mIsHandling = true;
        LogUtil.d(TAG, "code: " + code);
        if (isOffLine) {
            new DbSignInTask().execute(code);
        } else {
            setSign(code);
        }
    }

    private void onSignSuccess(String name, String state) {
        ChangeStateModleProjectPerson person = new ChangeStateModleProjectPerson();
        person.setName(name);
        person.setState(state);
        startActivity(SignSuccessActivity.getIntent(this, person));
    }

    private void onSignFailure(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mIsHandling = false;
                    }
                }).show();
    }

    /**
     * Marks the rows with this code in the current event and project as signed in now. Dirty is
     * set only offline, since online sign-ins are already on the server.
     */
    private int dbSignIn(String code, boolean isOffLine) {
        String where = "code = ? AND event_id = ? AND project_id = ? ";
        String[] whereArgs = {code, eventId, projectId};
        ContentValues contentValues = new ContentValues();
        contentValues.put("signin_time", TimeUtil.getSignTime());
        contentValues.put("flag", 1);
        if (isOffLine) {
            contentValues.put("dirty", 1);
        }
        return getContentResolver().update(EventPorjectPersonnelListTable.CONTENT_URI, contentValues, where,
                whereArgs);
    }

    /**
     * Online sign-in with the same status rules as the manual screen: "1" signed, "7" a repeat,
     * "2" several people, any other the server's message.
     */
    private void setSign(final String code) {
        APIClient.setSign(new EntranceSignRequest(projectId, null, code), new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(mHttpHandler); //防止重复绑定
                mHttpHandler = this;
            }

            @Override
            public void onFinish() {
                mHttpHandler = null;
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                EntranceSignResponse response;
                try {
                    ResponseUtil.checkResponse(content);
                    response = new Gson().fromJson(content, EntranceSignResponse.class);
                } catch (Exception e) {
                    onSignFailure(getString(R.string.data_format_error));
                    return;
                }
                String status = response.getStatus();
                if ("2".equals(status)) {
                    onSignFailure("签到信息存在多人，请在手工签到中选择确认");
                } else if (!"1".equals(status) && !"7".equals(status)) {
                    onSignFailure(response.getMsg() != null ? response.getMsg() : "签到失败");
                } else if (ListUtil.isEmpty(response.getData())) {
                    onSignFailure("签到失败");
                } else {
                    // The local row is updated too, so an offline lookup later sees the sign-in.
                    dbSignIn(code, false);
                    onSignSuccess(response.getData().get(0).getName(), "1".equals(status) ? "签到成功" : "重复签到");
                }
            }

            @Override
            public void onError(String content) {
                onSignFailure(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                onSignFailure(getString(R.string.load_server_failure));
            }
        });
    }

    /**
     * Offline sign-in on the local personnel row of the code: a signed row is a repeat, an unsigned
     * one is signed in and marked dirty, no row is a failure (null).
     */
    private class DbSignInTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            String code = params[0];
            String[] projection = {"name", "flag"};
            String selection = "code = ? AND event_id = ? AND project_id = ? ";
            String[] selectionArgs = {code, eventId, projectId};
            Cursor cursor = getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI, projection,
                    selection, selectionArgs, null);
            String[] result = null;
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                if ("1".equals(cursor.getString(cursor.getColumnIndex("flag")))) {
                    result = new String[]{name, "重复签到"};
                } else if (dbSignIn(code, true) > 0) {
                    result = new String[]{name, "签到成功"};
                }
            }
            cursor.close();
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result == null) {
                onSignFailure("签到失败");
            } else {
                onSignSuccess(result[0], result[1]);
            }
        }
    }
}
