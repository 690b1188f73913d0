/*
 * Runs the particle animation as a live wallpaper. Each engine creates its own FlowSurfaceView,
 * forwards touches to it, and pauses or resumes it as visibility changes or the engine is
 * destroyed.
 */
package particles.live.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class ParticleFlowWallpaperService extends WallpaperService {
    public static String wallpaperTag = "paper";

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {

        private FlowSurfaceView flowView;

        WallpaperEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Created once per engine. Every later callback dereferences it without a null check.
            flowView = new FlowSurfaceView(ParticleFlowWallpaperService.this);
        }

        @Override
        public void onDestroy() {
            // Drawing is paused before the engine tears down its surface.
            flowView.onPause();
            super.onDestroy();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            flowView.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // reset is called on every return to visibility, not only the first, and always
                // before onResume.
                flowView.reset();
                flowView.onResume();
            } else
                flowView.onPause();
        }

        // Draws into the wallpaper engine's surface instead of its own.
        class FlowSurfaceView extends ParticlesSurfaceView {
            public FlowSurfaceView(Context context) {
                // The null attribute set matches building the view in code rather than inflating
                // it from XML.
                super(context, null);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Any ParticlesSurfaceView code that calls getHolder therefore locks and draws on
                // the wallpaper's surface.
                return WallpaperEngine.this.getSurfaceHolder();
            }
        }

    }
}
