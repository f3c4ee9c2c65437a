package com.mx.talbetia.lord.ui.activity;

/** The screen of one mall event: only opened by this code, its content is not part of it. */
public class MallEventActivity extends BaseActivity
{
}
