package sudu.device;

/** Result of ServiceIdFetcher: the id read from the bound service under its key, or the failure. */
interface IdCallback {
    void onIdAvailable(String key, String id);

    void onOAIDGetError(Exception e);
}
