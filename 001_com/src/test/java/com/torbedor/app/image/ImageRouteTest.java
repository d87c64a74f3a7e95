package com.torbedor.app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.torbedor.app.image.api.IImageBuilder;
import com.torbedor.app.image.api.IRequestListener;
import com.torbedor.app.image.api.ImageSource;
import com.torbedor.router.api.Router;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image routes the Application's Router.init registers: the Glide builder loads a file into a view. */
@RunWith(RobolectricTestRunner.class)
public class ImageRouteTest {

    @Test
    public void theRoutedBuilderLoadsAnImageIntoAView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IImageBuilder builder = Router.getInstance().navigation(IImageBuilder.class, "/main/image/builder");
        assertTrue(builder instanceof GlideImageBuilder);
        assertSame(GlideImageBuilder.class, Router.getInstance().getProvider("/main/image/fetcher").getClass());

        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Object> results = new ArrayList<>();
        builder.with(context);
        builder.key(file).size(20, 20);
        builder.gray(true);
        builder.radius(4, 4, 0, 0);
        builder.border(1f, Color.BLACK);
        builder.listener(new IRequestListener() {
            @Override
            public void onLoadSuccess(Object model, Object resource, ImageSource source, boolean isFirstResource) {
                results.add(source);
            }

            @Override
            public void onLoadError(Object model, boolean isFirstResource, Exception e) {
                results.add(e);
            }
        });
        ImageView view = new ImageView(context);
        builder.target(view);
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("[" + ImageSource.DISK + "]", results.toString());
        assertNotNull(view.getDrawable());
    }
}
