/*
 * Builds its view in code: the sk_faq text inside a ScrollView, so text longer than the screen
 * scrolls, under the sk_help title.
 */
package com.dalterix.smartskill.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalterix.smartskill.R;

public class ActivityFAQ extends BaseLocaleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sk_help);
        TextView faq = new TextView(this);
        faq.setText(R.string.sk_faq);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(faq);
        setContentView(scrollView);
    }
}
