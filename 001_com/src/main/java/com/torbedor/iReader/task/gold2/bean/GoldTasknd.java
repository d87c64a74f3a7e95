package com.torbedor.iReader.task.gold2.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One task of the gold (coin) task list: its id and type (GoldTaskType). The tasks the list brought are kept here
 * by id, so the pages read them without asking the server again.
 */
public class GoldTasknd {
    private static final Map<Integer, GoldTasknd> sKept = new HashMap<>();

    private int id;
    private int type;

    public GoldTasknd(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /** Keeps the task under its id, in place of the one kept before. */
    public static void keep(GoldTasknd task) {
        synchronized (sKept) {
            sKept.put(task.getId(), task);
        }
    }

    /** The kept task of this id, null while the list brought none. */
    public static GoldTasknd getKept(int id) {
        synchronized (sKept) {
            return sKept.get(id);
        }
    }
}
