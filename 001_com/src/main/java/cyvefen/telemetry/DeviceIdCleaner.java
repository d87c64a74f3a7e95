/*
 * Deletes cached identifier files: for every directory in the shared store's path list, it asks
 * the store to remove six fixed .dat files, one for each identifier name.
 */
package cyvefen.telemetry;

public class DeviceIdCleaner implements Runnable {
    public final DeviceIdFileStore store;

    public DeviceIdCleaner(DeviceIdFileStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        try {

            for (int index = 0; index < store.paths.size(); ++index) {
                String[] fileNames = new String[]
                        {"openudid", "clientudid", "serial_number", "sim_serial_number"
                                , "udid", "device_id"};

                for (String fileName : fileNames) {
                    // A failure on one file is printed and skipped, so the remaining names and
                    // directories are still tried.
                    try {
                        store.deleteDatFile(store.paths.get(index), fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception e) {

        }
    }
}
