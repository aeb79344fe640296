package com.rallavan.emexcel.activity;

import android.app.Application;

/**
 * 应用
 */
public class App extends Application {
}
