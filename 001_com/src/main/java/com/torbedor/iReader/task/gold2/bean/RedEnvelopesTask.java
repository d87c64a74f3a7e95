package com.torbedor.iReader.task.gold2.bean;

/**
 * The chapter-end red envelope task: coin coins for opening the envelope at a chapter's end. The
 * reader sets isCompleted once the envelope of a chapter was opened.
 */
public class RedEnvelopesTask extends GoldTasknd {
    public static final int STATUS_COMPLETED = 2;

    private final int coin;
    public boolean isCompleted;

    public RedEnvelopesTask(int id, int type, int coin, int status) {
        super(id, type);
        this.coin = coin;
        this.isCompleted = status == STATUS_COMPLETED;
    }

    public int getCoin() {
        return coin;
    }

    @Override
    public String toString() {
        return "RedEnvelopesTask{id=" + getId() + ", type=" + getType() + ", coin=" + coin + ", isCompleted=" + isCompleted + '}';
    }
}
