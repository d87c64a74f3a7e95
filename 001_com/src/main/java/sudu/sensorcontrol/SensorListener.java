package sudu.sensorcontrol;

/** A listener SensorController holds; what it is told depends on the controller's sensor. */
public interface SensorListener {
}
