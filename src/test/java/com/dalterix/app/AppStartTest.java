/*
 * Opens the splash activity with no intent, follows the activity it starts, and checks that mobile
 * login shows the country prompt with India as the spinner's second entry. On the way it collects
 * the visible non-empty texts by walking the view tree and renders the decor view into a bitmap
 * saved as PNG.
 */
package com.dalterix.app;

import static org.junit.Assert.*;

import android.graphics.*;
import android.view.*;
import android.widget.*;
import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.BaseSplashActivity;
import com.dalterix.smartskill.login.mobile.LoginActivity;
import java.io.FileOutputStream;
import java.util.*;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher on a fresh install, as the README's start command runs it. Prints the
 * screen's texts and the stub server's log, and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {
    @Test
    public void freshInstallReachesMobileLogin() throws Exception {
        // next casts to the assigned type, so if the splash started any activity other than
        // LoginActivity this line throws ClassCastException.
        LoginActivity login = next(open(BaseSplashActivity.class, null));
        View screen = login.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen " + login.getClass().getSimpleName() + ": " + texts);
        System.out.println("Stub API server " + server.url() + ", log:\n" + String.join("\n", server.log()));
        // setup() has already laid the window out; a zero width or height here would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.contains("Select Country"));
        assertEquals("India (+91)", login.<Spinner>findViewById(R.id.sk_sp_country_code).getItemAtPosition(1).toString());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, and returning here skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their texts are collected too; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
