/*
 * Shows a fixed list of splash images one after another over a white background, then opens the
 * game's main activity and closes itself. onCreate builds one centered, hidden ImageView per
 * drawable, all sized to the same box with the artwork's aspect ratio, and starts the chain at
 * index 0. playAnimation fades an image in, holds it, fades it out, then calls itself for the next
 * index from the fade-out callback. Past the last index it hands off to goToGameActivity. All
 * timing runs on a main-thread handler whose queued posts onDestroy clears.
 */
package com.android.boot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.test.game.R;

import java.util.ArrayList;
import java.util.List;

import jp.tyrano.tyranoplayerframework.MainActivity;

public class SplashActivity extends Activity {

    /**
     * Width divided by height of the splash artwork; the box computed in onCreate keeps this
     * ratio.
     */
    private static final float IMAGE_ASPECT = 1.5821139F;

    /**
     * Milliseconds; each image takes 1000 to fade in, 4000 held and 1000 to fade out, so two
     * images take about 12 seconds.
     */
    private static final int DISPLAY_DURATION = 4000;
    private static final int FADE_DURATION = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> splashImages = new ArrayList<>();
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);

        int[] splashResIds = new int[]{
                R.drawable.splash_1, // 第一张
                R.drawable.splash_2  // 第二张
        };

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int imageWidth, imageHeight;

        // 按 FIT_CENTER 方式计算实际占满高宽（宽缩放高由比例决定）
        if ((float) screenWidth / screenHeight > IMAGE_ASPECT) {
            // 屏幕太宽：按高度缩放，水平会留空
            imageHeight = screenHeight;
            // Example: a 2400x1080 screen has a ratio of about 2.22, so the height stays 1080 and
            // the width is (int)(1080 * 1.5821139) = 1708.
            imageWidth = (int) (imageHeight * IMAGE_ASPECT);
        } else {
            // 屏幕太高：按宽度缩放，垂直会留空
            imageWidth = screenWidth;
            // Example: a 1080x2400 screen has a ratio of 0.45, so the width stays 1080 and the
            // height is (int)(1080 / 1.5821139) = 682.
            imageHeight = (int) (imageWidth / IMAGE_ASPECT);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        params.gravity = Gravity.CENTER;

        for (int resId : splashResIds) {
            ImageView img = new ImageView(this);
            img.setImageResource(resId);
            // FIT_XY stretches the image to the box, which already has the artwork's ratio, so the
            // picture keeps its shape.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Images start hidden and playAnimation reveals one at a time; views added later stack
            // above earlier ones.
            img.setVisibility(View.INVISIBLE);
            layout.addView(img, params);
            splashImages.add(img);
        }

        setContentView(layout);

        // With no images there is nothing to animate, so the game opens at once.
        if (!splashImages.isEmpty()) {
            playAnimation(0);
        } else {
            goToGameActivity();
        }
    }

    private void playAnimation(int index) {
        if (index >= splashImages.size()) {
            goToGameActivity();
            return;
        }

        currentIndex = index;
        ImageView currentImage = splashImages.get(index);
        currentImage.setVisibility(View.VISIBLE);

        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION);
        // FillAfter keeps the final alpha so the image does not snap back to its starting opacity
        // when the animation ends.
        fadeIn.setFillAfter(true);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION);
        fadeOut.setFillAfter(true);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // The hold is a handler post, so the removeCallbacksAndMessages call in onDestroy
                // cancels it.
                mHandler.postDelayed(() -> currentImage.startAnimation(fadeOut), DISPLAY_DURATION);
            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                currentImage.setVisibility(View.GONE);
                // The next step starts from an animation callback, so the call stack does not grow
                // with each image.
                playAnimation(index + 1);
            }
        });

        currentImage.startAnimation(fadeIn);
    }

    @Override
    protected void onDestroy() {
        // A splash closed by Back or recreated by a turn must not go on to start the game.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToGameActivity() {
        // Finishing after starting the game keeps the splash off the back stack, so Back from the
        // game does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
