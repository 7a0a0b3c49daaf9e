package com.selsadex.content.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef0123456789abcdef")};
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity a = ctl.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("TOKEN " + MainActivity.appToken);
        System.out.println("tabs " + a.tabLayout.getTabCount() + " page " + a.getCurrentPage());
        System.out.println("url " + shadowOf(a.getCurrentPage().webView).getLastLoadedUrl());
    }
}
