/*
 * Particle positions and velocities live in four parallel arrays that the drawing thread and the
 * UI thread both use. step, drawParticles, reset and onTouchEvent are synchronized on the view, so
 * a frame never sees a half-updated field. run() steps and then draws about every 16 ms while
 * running is true. onResume starts at most one thread. onPause clears running, interrupts the
 * thread and joins it before dropping it.
 */
package particles.live.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * A field of particles drifting along a slowly turning flow. Between onResume() and onPause() a
 * thread of its own moves them and draws each frame into getHolder()'s surface; a touch pushes
 * the particles near the finger away, and reset() scatters them afresh.
 */
public class ParticlesSurfaceView extends SurfaceView implements Runnable {
    static final int COUNT = 300;
    static final float TOUCH_RADIUS = 150f;

    /**
     * Index i in all four arrays is the same particle; each array holds COUNT entries.
     */
    final float[] x = new float[COUNT], y = new float[COUNT], vx = new float[COUNT], vy = new float[COUNT];
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Thread thread;
    private volatile boolean running;
    private float time;

    public ParticlesSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(120, 200, 255));
        reset();
    }

    /**
     * Falls back to the display size while the surface has no size yet, as when reset() runs from
     * the constructor, so positions and the wrap in step() never use a zero width or height.
     */
    private Rect area() {
        Rect frame = getHolder().getSurfaceFrame();
        if (frame == null || frame.isEmpty()) {
            frame = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        }
        return frame;
    }

    public synchronized void reset() {
        Rect area = area();
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat() * area.width();
            y[i] = random.nextFloat() * area.height();
            vx[i] = 0;
            vy[i] = 0;
        }
    }

    /** Moves every particle one step along the flow, wrapping at the edges. */
    synchronized void step() {
        Rect area = area();
        time += 0.01f;
        for (int i = 0; i < COUNT; i++) {
            // sin plus cos ranges from -2 to 2, and multiplying by PI below turns that into a
            // direction. At x = y = 0 and time 0 the angle is 0 + 1 = 1, giving direction PI, a
            // push to the left.
            double angle = Math.sin(x[i] * 0.005 + time) + Math.cos(y[i] * 0.005 - time);
            // Each step keeps 95% of the velocity and adds 0.3 along the flow, so in a steady flow
            // the speed settles near 0.3 / 0.05 = 6 pixels per step.
            vx[i] = vx[i] * 0.95f + (float) Math.cos(angle * Math.PI) * 0.3f;
            vy[i] = vy[i] * 0.95f + (float) Math.sin(angle * Math.PI) * 0.3f;
            // Adding the width before the remainder keeps a small negative result in range: x = 2,
            // vx = -5 and width 1080 give (2 - 5 + 1080) % 1080 = 1077.
            x[i] = (x[i] + vx[i] + area.width()) % area.width();
            y[i] = (y[i] + vy[i] + area.height()) % area.height();
        }
    }

    public synchronized void drawParticles(Canvas canvas) {
        canvas.drawColor(Color.rgb(10, 12, 40));
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(x[i], y[i], 3f, paint);
        }
    }

    @Override
    public void run() {
        while (running) {
            step();
            SurfaceHolder holder = getHolder();
            // lockCanvas can give null while the surface isn't ready; that frame is skipped but
            // the particles still moved.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                drawParticles(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            try {
                // The 16 ms pause gives roughly 60 frames a second, and an interrupt from onPause
                // ends the thread here.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void onResume() {
        // The null check makes a second onResume without an onPause start no second thread.
        if (thread == null) {
            running = true;
            thread = new Thread(this, "particles");
            thread.start();
        }
    }

    public void onPause() {
        running = false;
        if (thread != null) {
            // The interrupt wakes the thread from its sleep, so join does not wait out the pause.
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag, which the catch cleared.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /** Pushes the particles within TOUCH_RADIUS of the finger away from it. */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        for (int i = 0; i < COUNT; i++) {
            float dx = x[i] - event.getX(), dy = y[i] - event.getY();
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // distance > 0 skips a particle exactly under the finger, where dx / distance would
            // divide by zero.
            if (distance < TOUCH_RADIUS && distance > 0) {
                // The push falls linearly from 8 at the finger to 0 at TOUCH_RADIUS; at 75 pixels
                // it is (150 - 75) / 150 * 8 = 4.
                float push = (TOUCH_RADIUS - distance) / TOUCH_RADIUS * 8f;
                vx[i] += dx / distance * push;
                vy[i] += dy / distance * push;
            }
        }
        // Returning true keeps the move events of the same gesture coming, so dragging keeps
        // pushing.
        return true;
    }
}
