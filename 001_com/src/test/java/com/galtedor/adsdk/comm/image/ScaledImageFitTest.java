package com.galtedor.adsdk.comm.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/**
 * The ad image of the interstitial, reward and box screens is fitted by how its shape compares with its view's:
 * much wider is cropped, somewhat narrower is fitted (over a blurred copy), about the same is stretched.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaledImageFitTest {
    private HttpServer server;
    private String base;

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ImageView.ScaleType fit(Activity activity, String name) throws Exception {
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, view.getHeight());
        final AtomicBoolean loaded = new AtomicBoolean();
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                loaded.set(true);
            }
        };
        new ScaledImageLoadTask(view, listener).load(base + "/" + name + "?n=" + System.nanoTime());
        for (int i = 0; i < 250 && !loaded.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(name, loaded.get());
        return view.getScaleType();
    }

    @Test
    public void theImageIsCroppedFittedOrStretchedByItsShape() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath();
            BufferedImage image = name.contains("wide") ? new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB)
                    : name.contains("tall") ? new BufferedImage(100, 130, BufferedImage.TYPE_INT_RGB)
                    : new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(ImageView.ScaleType.CENTER_CROP, fit(activity, "wide.png"));
        assertEquals(ImageView.ScaleType.FIT_CENTER, fit(activity, "tall.png"));
        assertEquals(ImageView.ScaleType.FIT_XY, fit(activity, "square.png"));
    }
}
