/*
 * Supplies MainActivity with the fixed About screen: the view is inflated from fragment_about and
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
 * The About screen: a static text.
 */
public class AboutFragment extends Fragment implements FragmentInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public String getTitle() {
        return "About";
    }

    /**
     * Nothing on this screen depends on saved data, so there is nothing to reload.
     */
    @Override
    public void onActivityResume() {
    }
}
