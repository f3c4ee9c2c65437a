package com.mx.talbetia.lord.ui.activity;

/** The screen of the after-sales service: only opened by this code, its content is not part of it. */
public class AfterServiceActivity extends BaseActivity
{
}
