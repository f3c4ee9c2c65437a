package com.mx.talbetia.sdk.qrcode.activity;

import android.app.Activity;

/** Stand-in for the QR code SDK's screen (extras uid, app_name), which is not part of this code. */
public class BarCodeTestActivity extends Activity
{
}
