/*
 * Supplies MainActivity with the fixed Help screen: the view is inflated from fragment_help and
 * the title is a constant.
 */
package com.drabeza.esas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabeza.esas.R;

/**
 * The Help screen: a static text.
 */
public class HelpFragment extends Fragment implements FragmentInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public String getTitle() {
        return "Help";
    }

    /**
     * Nothing on this screen depends on saved data, so there is nothing to reload.
     */
    @Override
    public void onActivityResume() {
    }
}
