/*
 * Base fragment that inflates the layout named by getLayoutId, then hands that view to init, so
 * subclasses supply only a layout and their setup.
 */
package com.evretec.goldmedalnewconcept.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class CommonFragment extends Fragment {
    private View rootView;

    protected abstract int getLayoutId();
    protected abstract void init(View view, Bundle savedInstanceState);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root's own layout_ size attributes are not
        // applied against the container.
        rootView = View.inflate(getActivity(), getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(rootView, savedInstanceState);
    }
}
