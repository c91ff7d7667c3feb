/*
 * Plays an animation on the splash image, then after one second runs SplashNavigator with this
 * activity, which decides what comes next.
 */
package com.velribex.app.allappsharer;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.appshare.PrefStore;
import app.appshare.SplashNavigator;

public class Splash extends AppCompatActivity {
    public ImageView splashImage ;

    public PrefStore helper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage=  findViewById(R.id.splashImage);
        helper=new PrefStore();
Animation animasyon = AnimationUtils.loadAnimation(this, R.anim.animasyon1);

splashImage.setAnimation(animasyon);
     // A Handler built this way uses the current thread's looper, so the navigator runs on the UI
     // thread 1000 ms after onCreate.
     new Handler().postDelayed(new SplashNavigator(this),1000);
    }
}
