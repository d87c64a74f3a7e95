package goldtask;

import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTaskManager;

import java.util.List;

/** The coin steps of the reading task (its config items as the server gave them). */
public class CoinCounter {
    /** null while the reading task or its config is not loaded. */
    public static List<ConfigItem> getConfigItems() {
        ReadGoldTask task = ReadTaskManager.getInstance().getGoldTask("reading_task");
        return task == null ? null : task.getConfigs();
    }
}
