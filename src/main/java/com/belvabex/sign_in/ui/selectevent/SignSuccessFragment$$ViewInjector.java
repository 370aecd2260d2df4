/*
 * Binds the five views of the sign-success layout to the matching fields of a SignSuccessFragment,
 * makes the button's click call goToSign, and lets reset clear those fields again. inject looks up
 * each id through the finder in a fixed order. At the first missing view it throws
 * IllegalStateException, so fields bound before that point stay set and the later ones stay
 * untouched.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;

public class SignSuccessFragment$$ViewInjector {
    /**
     * source is whatever the finder searches, such as a view or an activity. Each found view is
     * cast to the field's type, so an id that names a different widget class in the layout fails
     * with ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final SignSuccessFragment target, Object source) {
        View view;
        view = finder.findById(source, R.id.success_sign_state);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.success_sign_state + "' for field 'signState' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.signState = (TextView) view;

        view = finder.findById(source, R.id.success_sign_name);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.success_sign_name + "' for field 'signName' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.signName = (TextView) view;

        view = finder.findById(source, R.id.success_sign_time);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.success_sign_time + "' for field 'signTime' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.signTime = (TextView) view;

        view = finder.findById(source, R.id.success_sign_handle_time);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.success_sign_handle_time + "' for field 'handleTime' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.handleTime = (TextView) view;

        view = finder.findById(source, R.id.success_sign_goto);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.success_sign_goto + "' for field 'goToSign' and method 'goToSign' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.goToSign = (Button) view;
        // The anonymous listener captures the final target, so every click calls goToSign on that
        // same fragment instance.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.goToSign();
                    }
                });
    }

    /**
     * Only the five view fields are nulled. The click listener set on the button during inject
     * stays attached.
     */
    public static void reset(SignSuccessFragment target) {
        target.signState = null;
        target.signName = null;
        target.signTime = null;
        target.handleTime = null;
        target.goToSign = null;
    }
}
