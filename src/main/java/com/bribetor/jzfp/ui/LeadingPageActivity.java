/*
 * Guide screen that pages through three full-screen images and then leaves for the splash or login
 * screen. initView creates the pager, adapter and tap target, and initDatas fills the page views
 * and attaches the adapter, so they must run in that order. The tap target shows only while
 * resting on the last page. Tapping it, swiping past the last page or pressing back all call
 * GoToLoginActivity, which picks the next screen from the saved user_id and finishes this
 * activity.
 */
package com.bribetor.jzfp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.jzfp.adapter.ViewPageAdapter;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;
import com.bribetor.jzfp.utils.Cache;

import java.util.ArrayList;

/**
* 引导页面
*  
*/
public class LeadingPageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPageAdapter viewPageAdapter;

    private ArrayList<View> views;
    private ImageView clickImageView; 
    /**
     * Set to false when a drag starts and to true once the pager settles or goes idle; reaching
     * idle while still false means a drag ended without moving to another page.
     */
    private boolean misScrolled = false; 
    private static final int[] pics = { R.drawable.leading_page_one,
        R.drawable.leading_page_two, R.drawable.leading_page_three };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_leading_page);
            initView();
            initDatas();
    }

    private void initView() {
            views = new ArrayList<View>();;    
            viewPager = (ViewPager) this.findViewById(R.id.viewpager);   
            viewPageAdapter = new ViewPageAdapter(views);
            clickImageView = (ImageView) this.findViewById(R.id.clickToSplash);
            clickImageView.setOnClickListener(new View.OnClickListener(){

	           @Override
	           public void onClick(View v) {
        	      GoToLoginActivity();	        	
	           }     	
            });
   
    }

    /**
     * 初始化所要显示的数据
     *
     */
    private void initDatas() {
            // Each image fills the whole page and FIT_XY stretches it to that size.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            ImageView iv;
            for (int i = 0; i < pics.length; i++) {
                    iv = new ImageView(LeadingPageActivity.this);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setLayoutParams(mParams);
                    iv.setImageResource(pics[i]);
                    views.add(iv);
            }
            viewPager.setAdapter(viewPageAdapter); // 为viewpager设置adapter
            viewPager.setOnPageChangeListener(this); // 为viewpager设置监听

    }

    /**
     * set current item
     *
     * @param position
     */
    private void setCurView(int position) {
            // Positions outside the image list are ignored.
            if (position < 0 || position >= pics.length) {
                    return;
            }
            viewPager.setCurrentItem(position);
            viewPager.setLayoutAnimationListener(null);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
            
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    	// Scroll states 0, 1 and 2 are ViewPager's idle, dragging and settling states.
    	switch(arg0){
           case 0:
        	   if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount() -1){
        		   clickImageView.setVisibility(View.VISIBLE);
        	   }else{
        		   clickImageView.setVisibility(View.GONE);
        	   }
        	   // On the last page, a drag that ends with no settling phase, i.e. a swipe past the
        	   // end, leads on. Moving from the second page to the last goes dragging, settling,
        	   // idle, so misScrolled is already true and only the tap target appears.
        	   if(viewPager.getCurrentItem() == viewPager.getAdapter().getCount() -1 && misScrolled == false){
	       		 
        	    GoToLoginActivity();
	       	 }
        	   // Set so that later idle callbacks without a new drag do not navigate again.
        	   misScrolled = true;
        	   break;	   
           case 1:
        	   clickImageView.setVisibility(View.GONE);
        	   misScrolled = false;
               break;
           case 2:
        	   clickImageView.setVisibility(View.GONE);
        	   misScrolled = true;
               break;
    	}
    }
    
    /**
     * 跳转到启动页或登录页
     */
    private void GoToLoginActivity() {              
        //已保存用户则进入启动页，否则进入登录页
    	if(getInitParams() != null&&getInitParams().get("user_id") != null && !getInitParams().get("user_id").equals("")){
    		
    		//设置用户ID
    		Cache.USER_ID = (String) getInitParams().get("user_id");
			// Reached only when a non-empty user_id is saved; it is first copied into
			// Cache.USER_ID, so the saved value must be a String, and the splash screen opens.
			Intent it = new Intent(LeadingPageActivity.this,SplashActivity.class);
			startActivity(it);
			    
    	    // Finishing removes the guide from the back stack, so back on the next screen does not
    	    // return here.
    	    finish();
    		
    	}else{
    		Intent it = new Intent(LeadingPageActivity.this,UserLoginActivity.class);
			startActivity(it);
			    
    	    finish();
    	} 		     
    }
	  
	/**
	 * 返回键直接跳转到下一页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same exit as the tap target instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			GoToLoginActivity();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	  
	  
}
