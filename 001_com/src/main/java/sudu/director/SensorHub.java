package sudu.director;

import sudu.sensorcontrol.SensorController;

/** The sensor controller the player's VR view turns with; null while none is set. */
public final class SensorHub {

    private static volatile SensorController controller;

    private SensorHub() {
    }

    public static SensorController getController() {
        return controller;
    }

    public static void setController(SensorController sensorController) {
        controller = sensorController;
    }
}
