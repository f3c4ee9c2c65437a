package com.mx.talbetia.lord.ui.activity;

/** The screen of the mall's event list: only opened by this code, its content is not part of it. */
public class MallEventListActivity extends BaseActivity
{
}
