/*
 * Binds the fragment's LRecyclerView field to the view with id recyclerview in the inflated
 * layout, casting it to that type, and sets the field back to null when unbinding, so the fragment
 * keeps no reference to that view afterwards.
 */
package com.jaldanor.yunji.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaldanor.yunji.R;

public class SpecialFragment$$ViewBinder<T extends SpecialFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = (LRecyclerView) finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
