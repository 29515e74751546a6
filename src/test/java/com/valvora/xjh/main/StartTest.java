package com.valvora.xjh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvora.xjh.TestServer;
import com.valvora.xjh.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.image.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestServer.reset();
        TestServer.awaitFresco();
    }

    @Test
    public void mainShowsTabs() throws Exception {
        TestServer.login("13700030001");
        assertEquals("30001", AppUtils.getLocalUserInfo().getUserId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.ivHome.isSelected());
    }
}
