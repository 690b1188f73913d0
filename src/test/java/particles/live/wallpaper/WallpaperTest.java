package particles.live.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void engineRunsTheParticlesWhileVisible() throws Exception {
        WallpaperService service = Robolectric.buildService(ParticleFlowWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        Field field = engine.getClass().getDeclaredField("flowView");
        field.setAccessible(true);
        ParticlesSurfaceView view = (ParticlesSurfaceView) field.get(engine);
        float[] before = view.x.clone();

        engine.onVisibilityChanged(true);
        float[] shown = view.x.clone();
        assertFalse(Arrays.equals(before, shown));
        Thread.sleep(200);
        assertFalse(Arrays.equals(shown, view.x.clone()));

        engine.onVisibilityChanged(false);
        float[] hidden = view.x.clone();
        Thread.sleep(100);
        assertArrayEquals(hidden, view.x, 0f);

        float nearVx = view.vx[0], farVx = view.vx[1];
        view.x[1] = view.x[0] + 500;
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.x[0] + 10, view.y[0], 0));
        assertTrue(view.vx[0] < nearVx - 5);
        assertEquals(farVx, view.vx[1], 0f);
        engine.onDestroy();
    }

    @Test
    public void frameDrawsEveryParticle() {
        ParticlesSurfaceView view = new ParticlesSurfaceView(RuntimeEnvironment.getApplication(), null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.drawParticles(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals(ParticlesSurfaceView.COUNT, shadow.getCirclePaintHistoryCount());
        assertEquals(view.x[7], shadow.getDrawnCircle(7).centerX, 0f);
        assertEquals(view.y[7], shadow.getDrawnCircle(7).centerY, 0f);
    }

    @Test
    public void buttonAsksToSetThisLiveWallpaper() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.setwallpaper).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(controller.get(), ParticleFlowWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        controller.pause();
    }
}
