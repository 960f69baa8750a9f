/*
 * Plain data holder for a batch, which equals treats as the same batch only when both its numeric
 * id and its name match.
 */
package com.drabeza.esas.entity;

public class Batch {

    private long id;
    private String name;
    private String idHeader;
    private int idNumberStart;
    private int idNumberEnd;
    private int[] idNumberExcluded;
    private String[] idIncluded;

    public Batch(String name, String idHeader, int idNumberStart, int idNumberEnd, int[] idNumberExcluded, String[] idIncluded) {
        this.name = name;
        this.idHeader = idHeader;
        this.idNumberStart = idNumberStart;
        this.idNumberEnd = idNumberEnd;
        // The arrays are stored as given, so later changes to the caller's array show up here, and
        // the getters hand out these same arrays.
        this.idNumberExcluded = idNumberExcluded;
        this.idIncluded = idIncluded;
        // The id is the creation time in milliseconds, so two batches built in the same
        // millisecond share an id and are then told apart in equals only by name.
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

    public String getIdHeader() {
        return idHeader;
    }

    public void setIdHeader(String idHeader) {
        this.idHeader = idHeader;
    }

    public int getIdNumberStart() {
        return idNumberStart;
    }

    public void setIdNumberStart(int idNumberStart) {
        this.idNumberStart = idNumberStart;
    }

    public int getIdNumberEnd() {
        return idNumberEnd;
    }

    public void setIdNumberEnd(int idNumberEnd) {
        this.idNumberEnd = idNumberEnd;
    }

    public int[] getIdNumberExcluded() {
        return idNumberExcluded;
    }

    public void setIdNumberExcluded(int[] idNumberExcluded) {
        this.idNumberExcluded = idNumberExcluded;
    }

    public String[] getIdIncluded() {
        return idIncluded;
    }

    public void setIdIncluded(String[] idIncluded) {
        this.idIncluded = idIncluded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Batch batch = (Batch) o;

        if (id != batch.id)
            return false;
        // name must be non-null here and in hashCode, or these calls throw NullPointerException.
        return name.equals(batch.name);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, then combines that
        // with the name's hash using the usual factor 31.
        return 31 * (int) (id ^ (id >>> 32)) + name.hashCode();
    }
}
