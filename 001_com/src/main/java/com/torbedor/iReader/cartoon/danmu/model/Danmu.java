package com.torbedor.iReader.cartoon.danmu.model;

/** A comment scrolled over a cartoon page (danmu): its id and text; two with the same id are one comment. */
public class Danmu {
    public String id;
    public String content;

    public Danmu(String id, String content) {
        this.id = id;
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Danmu && id != null && id.equals(((Danmu) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
