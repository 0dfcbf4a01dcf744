/*
 * Shows a splash layout, stores the screen size measured from that layout in shared constants, and
 * after a one-second delay opens the gallery browser with a slide transition.
 */
package hu.alnonor.reflection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hu.alnonor.common.util.Constants;
import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // This is needed so that the first activity can be created later
        // when we already can get the screen size.
        final View layout = findViewById(R.id.nostatusbarsview);
        // post defers the measurement until after the first layout pass, when getWidth and
        // getHeight return real sizes instead of zero.
        layout.post(new Runnable() {
            @Override
            public void run() {
                Constants.setScreenWidth(layout.getWidth());
                Constants.setScreenHeight(layout.getHeight());

                // "sleep" for 1 seconds ;-)
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, ReflectionGalleryBrowserActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        // Finishing removes the splash from the back stack, so Back from the
                        // gallery does not return here.
                        SplashActivity.this.finish();
                    }
                }, 1000);

            }
        });


    }
}
