package fee;

import com.torbedor.iReader.core.serializedEpub.bean.LockInfo;
import com.torbedor.iReader.task.ReadTimer;

/**
 * The fee state of the book being read: how many locked chapters the last order says are left (a locked chapter
 * page is shown while some are), whether the book is one the reader holds (bean flag) and the timer its reading
 * unlocks go by.
 */
public class FeeStateManager {
    private static final FeeStateManager INSTANCE = new FeeStateManager();

    private int lockCount;
    private boolean beanFlag;
    private ReadTimer readTimer;

    public static FeeStateManager getInstance() {
        return INSTANCE;
    }

    /** The lock of the last order (none: no lock left). */
    public synchronized void updateLock(LockInfo lockInfo) {
        lockCount = lockInfo == null ? 0 : Math.max(0, lockInfo.lockNum);
    }

    public synchronized int getLockCount() {
        return lockCount;
    }

    public synchronized void updateState(boolean beanFlag) {
        this.beanFlag = beanFlag;
    }

    public synchronized void setReadTimer(ReadTimer readTimer) {
        this.readTimer = readTimer;
    }
}
