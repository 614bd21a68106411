/*
 * Lets a logged-in user change their password. The click handler checks the old password against
 * the locally stored value, then checks the new password's length and that both entries match. A
 * background thread sends MD5 hashes to SysClient and stores the reply in the shared resMap field.
 * getBannerHandler then reads resMap on the main thread.
 */
package com.bribetor.jzfp.ui.sys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.bribetor.jzfp.client.sys.SysClient;
import com.bribetor.jzfp.lxx.R;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.MD5;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ChangePasswordActivity extends BaseActivity{
	
	private EditText userHisPwdET;//原密码
	private EditText newPwdFirstET;//新密码第一次输入
	private EditText newPwdSecondET;//新密码第二次输入
	private Button submentBTn;//提交按钮

	private SysClient sysClient;
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {

		  super.onCreate(savedInstanceState);
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  this.setContentView(R.layout.setting_change_pwd);
		  activity = this;
		  this.init();
	}
	private void  init(){
		initTopPanel(R.id.topPanel, "修改密码", 0, 2);
		userHisPwdET=(EditText)findViewById(R.id.user_his_pwd_et);
		newPwdFirstET=(EditText)findViewById(R.id.new_pwd_first_et);
		newPwdSecondET=(EditText)findViewById(R.id.new_pwd_second_et);
		submentBTn=(Button)findViewById(R.id.sumbit_btn);
		// loadCache runs only when Cache.USER_ID is null or empty, before the submit handler
		// relies on it.
		if(null == Cache.USER_ID || Cache.USER_ID.equals("")) {//未登录
			loadCache();
		}
		submentBTn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Map oldAccountInfo=getInitParams();
				// Checks run in order (old password, then length, then match), so only the first
				// failure is shown. A null stored map also counts as a wrong old password.
				if(userHisPwdET.getText()!=null&&oldAccountInfo!=null&&userHisPwdET.getText().toString().trim().equals(oldAccountInfo.get("user_password"))){
					// Length is counted after trimming, so "12345 " has length 5 and is rejected.
					if(newPwdFirstET.getText()!=null&&newPwdFirstET.getText().toString().trim().length()>=6){
						if(newPwdFirstET.getText()!=null&&newPwdSecondET.getText()!=null&&newPwdFirstET.getText().toString().trim().equals(newPwdSecondET.getText().toString().trim())){
							changePwd();
						}else{
							showToast("两次输入密码不一致!");
						}
					}else{
						showToast("新密码位数小于六位");
					}
				}else{
					showToast("原密码不正确");
				}
			}
			
		});
	}
	
	private void changePwd() {
		 new Thread() {
		  public void run() {
		   Message msg = getBannerHandler.obtainMessage();
		   try {
			   sysClient = new SysClient();
			   MD5 md5=new MD5();
			   // Only MD5 hashes of the trimmed passwords are sent. resMap is written here and
			   // read later in the handler.
			   resMap = sysClient.changePwd(Cache.USER_ID, md5.getMD5ofStr(userHisPwdET.getText().toString().trim()),md5.getMD5ofStr(newPwdFirstET.getText().toString().trim()));
			   msg.what = 0;
		   } catch (Exception e) {
		    e.printStackTrace();
		    // An exception sets what to 1, which falls to the default case, so no toast is shown.
		    msg.what = 1;
		   }
		   getBannerHandler.sendMessage(msg);
		  }
		 }.start();
		}
	@SuppressLint("HandlerLeak")
	Handler getBannerHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
		  try {
		   switch (msg.what) {
		   		case 0:
		   			// Only resCode "000" counts as success. The new password is then saved locally
		   			// as user_password, so the next old-password check matches it.
		   			if(resMap.get("resCode")!=null && resMap.get("resCode").equals("000")){
		   				showToast("您的密码已经修改");
		   				Map<String, Object> userBasicInfo = new HashMap<String, Object>();
		   				String userPwd = newPwdFirstET.getText().toString().trim();
		   				userBasicInfo.put("user_password",userPwd);
		   				savaInitParams(userBasicInfo);
		   				finish();
		   			}else{
		   				showToast("密码修改失败，失败原因："+resMap.get("resMsg"));
		   			}
		   			break;
		   		default:
		   			break;
		   }
		   super.handleMessage(msg);
		  } catch (Exception e) {
		   e.printStackTrace();
		  }
		 }
		};
	
}
