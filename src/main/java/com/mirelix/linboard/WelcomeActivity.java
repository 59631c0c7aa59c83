/*
 * Splash screen that waits three seconds, then asks MainActivity.getMainIntent to go on. The
 * countdown starts in onCreate and is cancelled in onDestroy, so leaving early does not open the
 * main screen.
 */
package com.mirelix.linboard;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.mirelix.linboard.MainMessage.MainActivity;

public class WelcomeActivity extends Activity {
    //开屏动画时间
    final private CountDownTimer timer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // This screen does not finish itself here.
            MainActivity.getMainIntent(WelcomeActivity.this);

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
