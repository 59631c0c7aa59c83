package com.mirelix.linboard.wxapi;

import static org.junit.Assert.assertTrue;

import com.mirelix.linboard.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The WeChat callback. */
public class WXEntryJobTest extends AppTestBase {

    /** Started as WeChat starts it, it runs on its stand-in base and closes itself. */
    @Test
    public void callbackClosesItself() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
