/*
 * Static helpers that play short translate animations on a view and set its visibility. The
 * sideways and upward slides hide the view, and the downward slide shows it with a bounce.
 */
package com.Pelvefen.utils;

import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
	
	public static void slideToRight(View view){
		
		// Offsets are pixels relative to the view, and getWidth() is 0 before layout, so an
		// unmeasured view gets no movement.
		TranslateAnimation animate = new TranslateAnimation(0,view.getWidth(),0,0);
		animate.setDuration(500);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}
	
	public static void slideToLeft(View view){
		TranslateAnimation animate = new TranslateAnimation(0,-view.getWidth(),0,0);
		animate.setDuration(500);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}
	
	 public static void slideToBottom(View viewToSlide) {
		 
		 viewToSlide.setVisibility(View.VISIBLE);
		 // Starts one full view height above its resting place and drops into it.
		 TranslateAnimation slide = new TranslateAnimation(0, 0, -viewToSlide.getHeight(), 0);
         slide.setDuration(300);
         slide.setInterpolator(new BounceInterpolator());
         viewToSlide.startAnimation(slide);                       
     }
	 
	 public static void slideToTop(View viewToSlide) {
         TranslateAnimation slide = new TranslateAnimation(0, 0, 0, -viewToSlide.getHeight());
         slide.setDuration(300);
         viewToSlide.startAnimation(slide);                       
         viewToSlide.setVisibility(View.GONE);
     }

}
