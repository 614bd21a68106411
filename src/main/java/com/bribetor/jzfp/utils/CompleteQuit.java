/*
 * Keeps opened activities in one shared list so the app can close them together: addActivity
 * registers each screen, home finishes all but MainActivity, and exit finishes every one.
 * getInstance creates the single instance on first call without synchronization.
 */
package com.bribetor.jzfp.utils;

import android.app.Activity;
import android.app.Application;

import com.bribetor.jzfp.ui.MainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *单例模式,完全退出应用, 
 *该类时单例模式,全局只有一个,使用LinkList中装载每个Activity
 *退出时逐一finish()掉
 */
public class CompleteQuit extends Application {

    private List<Activity> activityList = new LinkedList<Activity>();
    private static CompleteQuit instance;
    private CompleteQuit(){}
 
    //单例模式中获取唯一的CompleteQuit实例
    public static CompleteQuit getInstance() {
        if(null == instance) {
            instance = new CompleteQuit();
        }
        return instance;
    }
    //添加Activity到容器中
    public void addActivity(Activity activity)  {
        // Finished activities are dropped here so they do not stay referenced until exit.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
            // Finished entries are pruned here, since neither home nor exit removes what they
            // finish.
            if (it.next().isFinishing())
                it.remove();
        }
        activityList.add(activity);
    }   
    public void home(){
    	for(Activity activity:activityList) {
            // MainActivity instances survive, leaving the user on the main screen.
            if(!(activity instanceof MainActivity))
                activity.finish();
        }
    }
    public void exit(){
    	for(Activity activity:activityList) {
            activity.finish();
        }
    }
     
}
