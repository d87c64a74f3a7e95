/*
 * Declares a sensor controller's contract: availability, update, enabling, listener registration
 * and three state constants.
 */
package sudu.sensorcontrol;

public interface SensorController {

    int STATE_IDLE = 28;

    int STATE_ACTIVE = 29;

    int STATE_PAUSED = 30;


    boolean isAvailable();

    void update();

    void setEnable(boolean enable);

    void addListener(SensorListener listener);

    void removeListener(SensorListener listener);
}
