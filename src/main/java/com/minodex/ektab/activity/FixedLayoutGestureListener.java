/*
 * Handles taps and flings on the fixed-layout spread pager, toggling the reading chrome and
 * warning at the book's ends. A single tap below the top 50 dp refreshes the page number and
 * toggles the menu trigger. A fling while no thumbnails are open stops playback and may show a
 * first-page or last-page toast. Both paths read the "bookLang" setting and treat anything but
 * "en" as right-to-left, which mirrors page numbers and end messages. Every callback returns
 * false, so no event is consumed here.
 */
package com.minodex.ektab.activity;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

class FixedLayoutGestureListener implements GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener,View.OnTouchListener{
	final FixedLayoutActivity activity;
	
	FixedLayoutGestureListener(FixedLayoutActivity byActivity){activity = byActivity;}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Taps within 50 dp of the top skip this block and leave the chrome as it is.
		if(AelUtils.dpToPx(activity.getActivity(), 50)<e.getY()) {
				int actPage = activity.pager.getCurrentItem();
				// Each pager item is a two-page spread, so with 6 items count is 6*2-2 = 10.
				int count = activity.pager.getAdapter().getCount()*2-2;
				activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager, activity.pager.getCurrentItem());
				if(AelUtils.getSavedString(activity.getActivity(),"bookLang", "en").equals("en")){
					// With count 10, item 0 shows "1 of 10" and item 3 shows "6 of 10".
					if(actPage==0) {
						activity.pageNumberView.setText("1 of "+count);
					}else {
						activity.pageNumberView.setText((actPage*2)+" of "+count);
					}					
	            }else{
	            	// Right-to-left books are numbered from the other end
	            	if(actPage==(count/2)) {
						activity.pageNumberView.setText("1 \u0645\u0646 "+count);
					}else {
						// This reduces to count minus twice the item: with count 10, item 2 shows
						// 6. Item 5 is caught above and shown as page 1.
						activity.pageNumberView.setText((count+1-(actPage*2)-1)+" \u0645\u0646 "+count);
					}
	            }
				// The trigger is shown only while the thumbnail strip is hidden, and the next tap
				// hides it again.
				if(activity.menuTriggerView.getVisibility()==View.INVISIBLE) {
					if(activity.thumbnailContainer.getVisibility()==View.INVISIBLE) {
						activity.menuTriggerView.setVisibility(View.VISIBLE);
					}
				}else{
					activity.menuTriggerView.setVisibility(View.INVISIBLE);
				}	
				// A visible header means the chrome is open, so the tap closes the page number,
				// thumbnails, header and menu together.
				if(activity.headerLayout.getVisibility() == View.VISIBLE) {
					activity.pageNumberView.setVisibility(View.INVISIBLE);
					if(activity.thumbnailContainer.getVisibility()==View.VISIBLE) {
						activity.thumbnailContainer.setVisibility(View.INVISIBLE);
					}
					activity.headerLayout.setVisibility(View.INVISIBLE);
					if(activity.menuLayout.getVisibility() == View.VISIBLE) {
						activity.menuLayout.setVisibility(View.INVISIBLE);
					}
				}
		}
		
		// This runs for every tap, including taps near the top.
		if(activity.overlayClips.size()<=0) {
			activity.readAloudView.setVisibility(View.INVISIBLE);
		}
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(activity.menuFlipper.getVisibility() == View.INVISIBLE) {
		// Flings that start in the bottom 100 dp of the screen are ignored.
		if((e1.getY())<(AelUtils.getScreenHeight(activity.getActivity())-AelUtils.dpToPx(activity.getActivity(),100))) {
		  
		activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager, activity.pager.getCurrentItem());
		
		if(activity.thumbnailContainer.getVisibility()==View.INVISIBLE) {
			// Playback stops before the zoom check, so any qualifying fling ends it even when no
			// end warning follows.
			activity.stopPlayTimer();
			activity.releasePlayer();
		AppConfig.currentSpread = activity.getCurrentPage();
		// With 10 spine pages, half is 5, the spread index the end checks compare against.
		int half = AppConfig.spinePages.size()/2;
		// End warnings apply only at zoom 1.
		if(activity.pageFragment.getZoom() ==  1){
		if(AelUtils.getSavedString(activity.getActivity(),"bookLang", "en").equals("en")){
			// A positive difference means the finger moved left.
			if((e1.getX()-e2.getX())>0){
				if(half==AppConfig.currentSpread){
					Toast toast = Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT);
					toast.show();
				
						// The toast is cancelled after 500 ms, which is shorter than LENGTH_SHORT.
						new Handler().postDelayed(new LastPageToastCanceller(this, toast), 500);
				}
			}
			if((e1.getX()-e2.getX())<0){
				if(AppConfig.currentSpread==0){
					Toast toast = Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.firstPage), Toast.LENGTH_SHORT);
					toast.show();
					new Handler().postDelayed(new FirstPageToastCanceller(this, toast), 500);
				}
			}
		}else{
			// Right-to-left books swap the messages: spread half is the first page and spread 0 is
			// the last.
			if((e1.getX()-e2.getX())>0){
				if(half==AppConfig.currentSpread){
					Toast toast = Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.firstPage), Toast.LENGTH_SHORT);
					toast.show();
					new Handler().postDelayed(new RtlFirstPageToastCanceller(this, toast), 500);
				}
			}
			if((e1.getX()-e2.getX())<0){
				if(AppConfig.currentSpread==0){
					Toast toast = Toast.makeText(activity.getActivity(), activity.getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT);
					toast.show();
					new Handler().postDelayed(new RtlLastPageToastCanceller(this, toast), 500);
				}
			}
		}
		}
		}else {
			// With thumbnails open, a fling closes the page number, thumbnails and header instead
			// of checking the ends.
			activity.pageNumberView.setVisibility(View.INVISIBLE);
			activity.thumbnailContainer.setVisibility(View.INVISIBLE);
			activity.headerLayout.setVisibility(View.INVISIBLE);
		}
		}
		}
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// A double tap hides all chrome, whatever its current state.
		activity.pageNumberView.setVisibility(View.INVISIBLE);
		activity.thumbnailContainer.setVisibility(View.INVISIBLE);
		activity.headerLayout.setVisibility(View.INVISIBLE);
		activity.menuLayout.setVisibility(View.INVISIBLE);
		return false;	
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
