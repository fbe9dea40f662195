package com.dalsaria.userprovider.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the login SDK's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
