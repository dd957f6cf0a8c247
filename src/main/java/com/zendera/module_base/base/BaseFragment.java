/*
 * Inflates getLayoutId's layout with container as parent but without attaching it, as onCreateView
 * requires, because the fragment manager adds the returned view itself.
 */
package com.zendera.module_base.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows the layout getLayoutId names.
 */
public abstract class BaseFragment extends Fragment {
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }
}
