package sudu.sensor;

import sudu.sensorcontrol.SensorListener;

/** Told the device's rotation by a rotation sensor's controller, as a 4x4 matrix. */
public interface RotationListener extends SensorListener {
    void onRotationChanged(float[] matrix4x4);
}
