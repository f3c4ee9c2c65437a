package com.mx.talbetia.lord.ui.activity;

/** The screen of the goods of a mall type or store section: only opened by this code, its content is not part of it. */
public class ProductListActivity extends BaseActivity
{
}
