package com.mx.talbetia.lord.ui.activity;

/** The screen of the about page: only opened by this code, its content is not part of it. */
public class AboutOurActivity extends BaseActivity
{
}
