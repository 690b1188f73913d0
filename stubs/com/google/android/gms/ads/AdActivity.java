// Stand-in for Google Mobile Ads' full-screen ad: a plain screen with a Close button. When it
// finishes (Close or Back), the interstitial that opened it reports closed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.showing;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFFFEB3B);
        TextView text = new TextView(this);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setTextSize(32);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(text);
        layout.addView(close);
        setContentView(layout);
    }

    /** Reports closed before the host activity comes back, as the real ad does. */
    @Override
    public void finish() {
        if (ad != null) {
            ad.closed();
            ad = null;
        }
        super.finish();
    }
}
