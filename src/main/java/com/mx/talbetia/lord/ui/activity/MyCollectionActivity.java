package com.mx.talbetia.lord.ui.activity;

/** The screen of the user's collected goods and stores: only opened by this code, its content is not part of it. */
public class MyCollectionActivity extends BaseActivity
{
}
