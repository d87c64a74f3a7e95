/*
 * Implements TttT22t so that its matrix callback is filled from a shared sensor controller through
 * SensorUtils. The Bundle callback and start, stop and reset do nothing.
 */
package sudu.director;

import android.os.Bundle;
import android.view.Display;

import com.ss.texturerender.effect.vr.director.TttT22t;

import sudu.sensor.SensorUtils;

public class DisplayDirector implements TttT22t {
    private Display display;

    public DisplayDirector(Display display) {
        this.display = display;
    }

    // Fills the given matrix from the sensor controller when one is available.
    @Override
    public void TttT2T2(float[] matrix4x44, int version) {
        // When there is no controller, the caller's matrix is left as it was.
        if (SensorHub.getController() != null) {
            SensorUtils.setMatrix(SensorUtils.getNativeHandle(SensorHub.getController()), matrix4x44);
        }
    }

    @Override
    public void TttT22t(Bundle bundle) {
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
    }
}
