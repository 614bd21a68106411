package com.bribetor.jzfp;

import static org.junit.Assert.assertEquals;

import com.bribetor.jzfp.ui.SplashActivity;
import com.bribetor.jzfp.ui.sys.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void withoutSavedAccountTheLauncherOpensLogIn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(UserLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}
}
