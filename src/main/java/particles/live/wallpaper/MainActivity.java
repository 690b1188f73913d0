/*
 * Shows the particle preview and, from the set-wallpaper button, opens the system live wallpaper
 * chooser with ParticleFlowWallpaperService preselected. The preview's drawing thread follows this
 * activity: it starts in onResume and stops in onPause.
 */
package particles.live.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Previews the particles and asks the system to set them as the live wallpaper.
 */
public class MainActivity extends AppCompatActivity {
    ParticlesSurfaceView particlesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        particlesView = (ParticlesSurfaceView) findViewById(R.id.particles);
        findViewById(R.id.setwallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainActivity.this, ParticleFlowWallpaperService.class));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        particlesView.onResume();
    }

    @Override
    protected void onPause() {
        // The view's thread is stopped and joined before super.onPause(), so no frame is drawn
        // after the activity starts pausing.
        particlesView.onPause();
        super.onPause();
    }
}
