/*
 * Walks through the sk_intro_slides strings one tap of the next button at a time, then records
 * that the intro was shown, opens HomeActivity and finishes.
 */
package com.dalterix.smartskill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dalterix.smartskill.R;
import com.smartskill.data.SmartSkillSharedPreferencesNew;

import org.koin.java.standalone.KoinJavaComponent;

public class ActivityIntroSlides extends BaseLocaleActivity {
    /**
     * Index of the visible slide; it is not saved, so a recreated screen starts again at 0.
     */
    private int slide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sk_activity_intro_slides);
        String[] slides = getResources().getStringArray(R.array.sk_intro_slides);
        TextView slideText = findViewById(R.id.intro_slide_text);
        Button next = findViewById(R.id.intro_next);
        slideText.setText(slides[0]);
        next.setOnClickListener(v -> {
            // With three slides, taps show slides 1 and 2, and the third tap makes slide 3, which
            // ends the intro.
            if (++slide < slides.length) {
                slideText.setText(slides[slide]);
            } else {
                KoinJavaComponent.get(SmartSkillSharedPreferencesNew.class).setIntroSlidesShown(true);
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        });
    }
}
