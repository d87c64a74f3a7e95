package com.torbedor.iReader.task.gold2.bean;

/**
 * The chapter-end red envelope task: coin coins for opening the envelope at a chapter's end,
 * done once status is STATUS_COMPLETED.
 */
public class RedEnvelopesTask extends GoldTasknd {
    public static final int STATUS_COMPLETED = 2;

    private final int coin;
    private int status;

    public RedEnvelopesTask(int id, int type, int coin, int status) {
        super(id, type);
        this.coin = coin;
        this.status = status;
    }

    public int getCoin() {
        return coin;
    }

    public boolean isCompleted() {
        return status == STATUS_COMPLETED;
    }

    public void setCompleted() {
        status = STATUS_COMPLETED;
    }

    @Override
    public String toString() {
        return "RedEnvelopesTask{id=" + getId() + ", type=" + getType() + ", coin=" + coin + ", status=" + status + '}';
    }
}
