/*
 * Ends the app's own process when run, which stops every component in that process at once.
 */
package com.dalsaria.screencast.startup;

import android.os.Process;
import android.util.Log;

public final class KillSelfRunnable implements Runnable {

    @Override
    public void run(){
        Log.e("GuardService", "killMyselfRunnable: ");
        Process.killProcess(Process.myPid());

    }

}
