package particles.live.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import particles.live.wallpaper.fragments.TaskFragment;

/**
 * Hosts the task area: TaskFragment in R.id.framemain, with each task, wallet, history or payout
 * screen on the back stack above it, so Back returns to the task screen.
 */
public class MiddleActiviy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framemain, new TaskFragment()).commit();
        }
    }
}
