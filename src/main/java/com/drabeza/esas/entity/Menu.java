package com.drabeza.esas.entity;

/**
 * One entry of the drawer menu: its name and the id of its icon.
 */
public class Menu {

    private String name;
    private int drawableId;

    public Menu(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
