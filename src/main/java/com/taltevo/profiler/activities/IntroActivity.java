package com.taltevo.profiler.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.profiler.R;
import com.taltevo.profiler.adapters.ViewPagerAdapter;

//class for the introduction when starting the app for the first time
public class IntroActivity extends AppCompatActivity {

    //view pager object that holds the view pager adapter
    ViewPager viewPager;
    //layout for the page indicator dots
    LinearLayout pageIndicator;
    //the number of pages in the view pager (for the array of dots)
    int pageCount;
    //the array of dot images (for the position of the current page)
    ImageView[] dotImages;
    //the finish button to proceed to the main activity
    Button finishButton;

    //pressing the back button during the intro does nothing
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.viewPager);
        pageIndicator = findViewById(R.id.pageIndicator);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        viewPager.setAdapter(viewPagerAdapter);
        pageCount = viewPagerAdapter.getCount();
        dotImages = new ImageView[pageCount];
        finishButton = findViewById(R.id.introFinishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start the main activity and kill the intro
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        //set the dots including the highlighting of the first dot
        for (int i = 0; i < pageCount; ++i) {
            dotImages[i] = new ImageView(this);
            dotImages[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_inactive));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = 30;
            params.width = 30;
            params.setMargins(15, 0, 15, 10);

            pageIndicator.addView(dotImages[i], params);
        }
        dotImages[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_active));

        //add a page change listener for changing the active dot according to the fetched page number
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //set all dots to the inactive image
                for (int index = 0; index < pageCount; ++index) {
                    dotImages[index].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_inactive));
                }

                //set the active image of the currently loaded page
                dotImages[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dot_active));

                //if it is the last page, make the finish button visible
                if (position == pageCount - 1)
                    finishButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
