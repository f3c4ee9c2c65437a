package com.mx.talbetia.lord.ui.activity;

/** The screen of the shipping addresses: only opened by this code, its content is not part of it. */
public class AddressActivity extends BaseActivity
{
}
