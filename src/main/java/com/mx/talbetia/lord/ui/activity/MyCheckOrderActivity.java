package com.mx.talbetia.lord.ui.activity;

/** The screen of checking out an order: only opened by this code, its content is not part of it. */
public class MyCheckOrderActivity extends BaseActivity
{
}
