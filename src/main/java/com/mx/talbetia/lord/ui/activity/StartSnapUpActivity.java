package com.mx.talbetia.lord.ui.activity;

/** The screen of the buy-early goods: only opened by this code, its content is not part of it. */
public class StartSnapUpActivity extends BaseActivity
{
}
