package actiontrigger;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs the actions registered under numeric ids when a screen triggers them ("16,19,20"): each id
 * runs at most once until reset(), so reopening the same page does not repeat an action.
 */
public class ActionTrigger {

    public interface Action {
        void run(int id, Bundle data);
    }

    private static final ActionTrigger INSTANCE = new ActionTrigger();

    private final SparseArray<Action> actions = new SparseArray<>();
    private final Set<Integer> fired = new HashSet<>();

    public static ActionTrigger getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int id, Action action) {
        actions.put(id, action);
    }

    /** Runs each listed id that has an action and has not run since the last reset. */
    public void trigger(String ids, Bundle data) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String part : ids.split(",")) {
            int id;
            try {
                id = Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            Action action;
            synchronized (this) {
                action = actions.get(id);
                if (action == null || !fired.add(id)) {
                    continue;
                }
            }
            action.run(id, data);
        }
    }

    /** Lets every action run again. */
    public synchronized void reset() {
        fired.clear();
    }

    /** Drops the registered actions. */
    public synchronized void clear() {
        actions.clear();
    }
}
