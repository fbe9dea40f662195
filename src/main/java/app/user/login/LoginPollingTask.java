/*
 * Polls the login state over HTTP every two seconds until the shared LoginSocketManager is marked
 * stopped or its retry count passes 150.
 */
package app.user.login;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.manager.LoginSocketManager;

import http.HttpUtils;
import request.LoginRequest;
import request.PollRequest;

import java.util.HashMap;

/**
 * 轮询任务
 */
public final class LoginPollingTask implements Runnable {

    public final LoginSocketManager manager;

    public LoginPollingTask(LoginSocketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        LoginSocketManager manager = this.manager;
        if (!manager.stopped) {
            AppLog.debug("LoginSocketManager", "startPollingLoginStatus");
            // The count is raised before the limit check: starting from 0, runs 1 to 150
            // reschedule, and run 151 polls once more and then stops, about five minutes in all.
            manager.retryCount++;
            LoginRequest loginRequest = manager.socketClient;
            HashMap map = new HashMap<>();
            map.put("authid", manager.authId);
            String url = CommonUtils.loginUrl("/v1/polling_login_state");
            HttpUtils.request(new PollRequest(loginRequest), url, map);
            if (manager.retryCount <= 150) {
                manager.handler.postDelayed(this, 2000L);
            }
        } else {
            // Once stopped, removes the manager's timeoutTask from the handler so a queued run
            // does not fire.
            LoginPollingTask task = manager.timeoutTask;
            if (task != null) {
                manager.handler.removeCallbacks(task);
            }
        }
    }
}
