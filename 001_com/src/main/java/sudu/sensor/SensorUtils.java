package sudu.sensor;

import android.opengl.Matrix;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import sudu.sensorcontrol.SensorController;

/**
 * The rotation of sensor controllers for the renderer: a controller gets a handle once, under which
 * the last rotation it told is kept (identity until it tells one); setMatrix copies it out.
 */
public final class SensorUtils {

    private static final Map<SensorController, Long> handles = new IdentityHashMap<>();
    private static final Map<Long, Rotation> rotations = new HashMap<>();
    private static long nextHandle = 1;

    private SensorUtils() {
    }

    private static final class Rotation implements RotationListener {
        final float[] matrix = new float[16];

        Rotation() {
            Matrix.setIdentityM(matrix, 0);
        }

        @Override
        public void onRotationChanged(float[] matrix4x4) {
            synchronized (SensorUtils.class) {
                System.arraycopy(matrix4x4, 0, matrix, 0, 16);
            }
        }
    }

    /** The controller's handle; the first call listens to its rotation. */
    public static synchronized long getNativeHandle(SensorController controller) {
        Long handle = handles.get(controller);
        if (handle == null) {
            handle = nextHandle++;
            Rotation rotation = new Rotation();
            handles.put(controller, handle);
            rotations.put(handle, rotation);
            controller.addListener(rotation);
        }
        return handle;
    }

    /** Copies the handle's last rotation into matrix; an unknown handle leaves it as it is. */
    public static synchronized void setMatrix(long handle, float[] matrix) {
        Rotation rotation = rotations.get(handle);
        if (rotation != null) {
            System.arraycopy(rotation.matrix, 0, matrix, 0, 16);
        }
    }
}
