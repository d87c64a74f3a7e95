package device;

/** Whether the device runs HarmonyOS, read once from its system properties. */
public final class HarmonyOsUtil {
    public static final boolean isHarmonyOs = CpuSupport.isHarmony();

    private HarmonyOsUtil() {
    }
}
