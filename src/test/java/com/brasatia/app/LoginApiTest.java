package com.brasatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brasatia.app.bean.User;
import com.brasatia.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void seedUserSignsInWithToken() {
		User user = TestSupport.login("13800000001", "123456");
		assertEquals(200, user.getStatus());
		assertEquals("1", user.getUser_id());
		assertNotNull(user.getToken());
		assertFalse(user.getToken().isEmpty());
	}

	@Test
	public void wrongPasswordIsRefused() {
		User user = TestSupport.login("13800000001", "wrong!");
		assertEquals(400, user.getStatus());
		assertEquals("用户名或密码错误", user.getMsg());
	}
}
