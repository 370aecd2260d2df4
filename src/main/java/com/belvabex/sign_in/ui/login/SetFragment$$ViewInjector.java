/*
 * Binds the views of a SetFragment and wires its click handlers, one lookup at a time through the
 * given finder. Each required view that is missing stops binding with an IllegalStateException.
 * Two click listeners forward to the fragment's clear() and exitAction(). reset() drops the five
 * stored view references again.
 */
package com.belvabex.sign_in.ui.login;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvabex.sign_in.R;

public class SetFragment$$ViewInjector
{
    /**
     * Lookups run in a fixed order, so when one view is missing, the fields assigned before it
     * stay set and the ones after it stay untouched. The target parameter is final so that the
     * anonymous listeners can capture it.
     */
    public static void inject(ButterKnife.Finder finder,final com.belvabex.sign_in.ui.login.SetFragment target,Object source)
    {
        View view;
        view = finder.findById(source, 2131361936);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '2131361936' for field 'account' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast follows the declared field type; a view of another class in the layout fails
        // here with a ClassCastException.
        target.account = (TextView) view;
        view = finder.findById(source, 2131361937);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '2131361937' for field 'clearLayout' and method 'clear' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.clearLayout = (RelativeLayout) view;
        // A click on this layout calls the fragment's clear() through the captured target.
        view.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view)
            {
                target.clear();
            }
        });
        view = finder.findById(source, 2131361938);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '2131361938' for field 'clearText' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.clearText = (TextView) view;
        view = finder.findById(source, 2131361939);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '2131361939' for field 'progressBar' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.progressBar = (ProgressBar) view;
        view = finder.findById(source, R.id.tv_version);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131361941' for field 'mVersion' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mVersion = (TextView) view;
        // This view is never stored in a field; binding it only attaches the listener that calls
        // exitAction().
        view = finder.findById(source, 2131361940);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '2131361940' for method 'exitAction' was not found. If this view is optional add '@Optional' annotation.");
        } else
        {
            view.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view)
                {
                    target.exitAction();
                }
            });
            return;
        }
    }

    /**
     * Only the field references are nulled; the listeners attached during inject stay on the
     * views.
     */
    public static void reset(SetFragment target)
    {
        target.account = null;
        target.clearLayout = null;
        target.clearText = null;
        target.progressBar = null;
        target.mVersion = null;
    }
}
