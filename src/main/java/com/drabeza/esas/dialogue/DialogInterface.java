package com.drabeza.esas.dialogue;

/**
 * An entity dialog tells its caller through updateParent that the saved data changed.
 */
public interface DialogInterface {

    void updateParent();
}
