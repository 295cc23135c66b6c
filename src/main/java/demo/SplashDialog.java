package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A dialog over the whole screen that covers the engine view until the game script has loaded.
 * The splash art is a plain placeholder: one solid colour.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View placeholder = new View(context);
        placeholder.setBackgroundColor(Color.rgb(0x1e, 0x3a, 0x5f));
        setContentView(placeholder);
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }
}
