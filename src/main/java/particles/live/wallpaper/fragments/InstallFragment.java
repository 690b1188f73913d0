package particles.live.wallpaper.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An install task. It runs as the click task does: the user opens an ad to install its app, and
 * after the stored install seconds the install is reported and the done popup shows.
 */
public class InstallFragment extends ClickFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        taskType = 1;
        adTimeoutMillis = Integer.parseInt(settings.getInstallSecond()) * 1000;
        blinkText.setText("Tap an ad, install its app and open it");
        return rootView;
    }
}
