/*
 * A plain mutable holder for a room's name and bench grid, with a long id that setId can replace
 * after construction; nothing here checks the numbers. As an example of the capacity, 5 rows, 4
 * columns and 2 seats per bench give 40 seats.
 */
package com.drabeza.esas.entity;

/**
 * Room entity. Its capacity is row x column x seatPerBench.
 */
public class Room {

    /**
     * Two rooms constructed in the same millisecond get the same default id.
     */
    private long id;
    private String name;
    private int row;
    private int column;
    private int seatPerBench;

    public Room(String name, int row, int column, int seatPerBench) {
        this.name = name;
        this.row = row;
        this.column = column;
        this.seatPerBench = seatPerBench;
        // The id defaults to creation time in milliseconds, as for Batch.
        this.id = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getSeatPerBench() {
        return seatPerBench;
    }

    public void setSeatPerBench(int seatPerBench) {
        this.seatPerBench = seatPerBench;
    }
}
