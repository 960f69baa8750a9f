package com.drabeza.esas.fragment;

/**
 * What MainActivity needs of the fragments it shows in fragment_space.
 */
public interface FragmentInterface {

    /**
     * Shown in the toolbar, and used as the fragment's tag.
     */
    String getTitle();

    /**
     * Called from MainActivity.onResume on the current fragment.
     */
    void onActivityResume();
}
