package com.yc.basis.ui;

import android.app.Activity;

/** Photo picker page; the app names it but never opens it. */
public class SelectPhotoActivity extends Activity {
}
