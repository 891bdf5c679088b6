/*
 * Supplies a fragment whose only behavior is to inflate the fragment_main layout as its view.
 */
package com.lorverex.enter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder fragment containing a simple view.
 */
public class MainFragment extends Fragment {

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves the attaching to the fragment framework, which adds the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }
}
