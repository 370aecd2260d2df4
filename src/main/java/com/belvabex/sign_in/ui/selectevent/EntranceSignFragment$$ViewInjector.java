/*
 * Binds six views from the fragment's layout into its fields and makes four of them clickable,
 * each forwarding to one handler method on the fragment. inject looks up each id through the
 * Finder against source. The first id that is not found throws IllegalStateException, so fields
 * after it are left unassigned. reset nulls all six fields again. The click listeners call the
 * target's methods only when a view is tapped, not while binding.
 */
package com.belvabex.sign_in.ui.selectevent;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;

public class EntranceSignFragment$$ViewInjector {
    /**
     * target is final because the anonymous listeners capture it. Each listener calls back into
     * this same fragment instance for as long as the view keeps the listener.
     */
    public static void inject(ButterKnife.Finder finder, final EntranceSignFragment target, Object source) {
        // The single View variable is reused for every lookup. Each block assigns its field and
        // attaches its listener before the next findById overwrites it.
        View view;
        view = finder.findById(source, R.id.entrance_sign_new_handwork);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361906' for field 'handworkLayout' and method 'handwork' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the layout puts a view of another type under this
        // id.
        target.handworkLayout = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.handwork();
                    }
                });

        view = finder.findById(source, R.id.entrance_sign_new_sweep_layout);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361907' for field 'sweepLayout' and method 'sweep' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.sweepLayout = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.sweep();
                    }
                });

        view = finder.findById(source, R.id.entrance_sign_new_signed_linear);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361908' for field 'signedlayout' and method 'signedLayout' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.signedlayout = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.signedLayout();
                    }
                });

        // signedCount is bound as a field only and gets no click listener. It is a TextView whose
        // text the fragment sets.
        view = finder.findById(source, R.id.entrance_sign_new_signed);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361909' for field 'signedCount' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.signedCount = (TextView) view;

        view = finder.findById(source, R.id.entrance_sign_new_no_signed_linear);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361910' for field 'nosignlayout' and method 'nosignLayout' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.nosignlayout = (LinearLayout) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.nosignLayout();
                    }
                });

        // noSignedCount is likewise a plain field binding with no click handler.
        view = finder.findById(source, R.id.entrance_sign_new_no_signed);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131361911' for field 'noSignedCount' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.noSignedCount = (TextView) view;
    }

    /**
     * Only the fields are cleared. Listeners already set on the views stay attached to them.
     */
    public static void reset(EntranceSignFragment target) {
        target.handworkLayout = null;
        target.sweepLayout = null;
        target.signedlayout = null;
        target.signedCount = null;
        target.nosignlayout = null;
        target.noSignedCount = null;
    }
}
