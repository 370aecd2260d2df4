/*
 * Gives each screen fragment its layout and bound views, and sends toasts, dialogs, the loading
 * cover and finish to the hosting activity. The views are bound in onCreateView and unbound in
 * onDestroyView. Each call to the host first checks that an activity is attached, because
 * getActivity is null after detachment.
 */
package com.belvabex.sign_in.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;

/**
 * Inflates getContentViewResId and injects its views. The show and hide methods go to the hosting
 * BaseActivity and do nothing once the fragment is detached from it.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True from onDestroyView until the next onCreateView; subclasses can test it before using
     * injected views, which ButterKnife.reset has cleared.
     */
    protected boolean isDestroyView;

    protected abstract int getContentViewResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewResId(), container, false);
        ButterKnife.inject(this, view);
        isDestroyView = false;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Set before reset, so the flag is already true once the injected fields are null.
        isDestroyView = true;
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * The cast throws ClassCastException when the host is not a BaseActivity; a detached fragment
     * gets null, which every caller tests.
     */
    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showToast(int resId) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(resId);
        }
    }

    public void showToast(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(msg);
        }
    }

    public void showMessage(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showMessage(msg);
        }
    }

    public void showAlertDialog(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showAlertDialog(msg);
        }
    }

    public void showAlertDialog(String msg, String button, DialogInterface.OnClickListener listener) {
        if (getBaseActivity() != null) {
            getBaseActivity().showAlertDialog(msg, button, listener);
        }
    }

    public void showAlertDialogNoCancel(String msg, String button, DialogInterface.OnClickListener listener) {
        if (getBaseActivity() != null) {
            getBaseActivity().showAlertDialogNoCancel(msg, button, listener);
        }
    }

    public void showActivityLoadingView() {
        showActivityLoadingView(R.string.loading);
    }

    public void showActivityLoadingView(int resId) {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoadingView(getBaseActivity().getString(resId));
        }
    }

    public void hideActivityLoadingView() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoadingView();
        }
    }

    /**
     * Ends the whole hosting activity, not only this fragment.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
