package com.belvabex.sign_in.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts, dialogs and a loading view laid over the whole screen for every activity of the app.
 */
public class BaseActivity extends FragmentActivity {

    private LinearLayout mLoadingView;
    private TextView mLoadingText;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * A message with only the 确定 button.
     */
    public void showMessage(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public void showAlertDialog(String msg) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * The listener runs on the button; 取消 only closes the dialog.
     */
    public void showAlertDialog(String msg, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(button, listener)
                .setNegativeButton("取消", null).show();
    }

    /**
     * One button and no way around it: the back key does not close the dialog.
     */
    public void showAlertDialogNoCancel(String msg, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(button, listener)
                .setCancelable(false).show();
    }

    /**
     * Covers the content with a progress wheel and the text; the cover takes the touches meant for
     * the screen below until hideLoadingView.
     */
    public void showLoadingView(String msg) {
        if (mLoadingView == null) {
            mLoadingView = new LinearLayout(this);
            mLoadingView.setOrientation(LinearLayout.VERTICAL);
            mLoadingView.setGravity(Gravity.CENTER);
            mLoadingView.setBackgroundColor(0x66000000);
            mLoadingView.setClickable(true);
            mLoadingView.addView(new ProgressBar(this));
            mLoadingText = new TextView(this);
            mLoadingText.setTextColor(Color.WHITE);
            mLoadingView.addView(mLoadingText);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mLoadingView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mLoadingText.setText(msg);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.bringToFront();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
}
