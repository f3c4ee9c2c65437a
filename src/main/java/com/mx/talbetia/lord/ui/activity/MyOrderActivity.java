package com.mx.talbetia.lord.ui.activity;

/** The screen of the user's orders: only opened by this code, its content is not part of it. */
public class MyOrderActivity extends BaseActivity
{
}
