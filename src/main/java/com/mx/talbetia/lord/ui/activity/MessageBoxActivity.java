package com.mx.talbetia.lord.ui.activity;

/** The screen of the message box: only opened by this code, its content is not part of it. */
public class MessageBoxActivity extends BaseActivity
{
}
