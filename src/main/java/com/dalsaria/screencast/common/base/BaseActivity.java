/*
 * Abstract base activity; each subclass must supply how a text message is shown to the user.
 */
package com.dalsaria.screencast.common.base;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    private Map<String, Object> extras = new LinkedHashMap<>();

    public abstract void showMessage(String message);
}
