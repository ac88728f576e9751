package com.example.liuzhanyong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Host stand-in (test sources only): the phone's part under Robolectric. It gives the phone an
 * NFC adapter, starts MainActivity from its launcher intent, and lays a card on the phone the way
 * Android's NFC service does for foreground dispatch.
 */
public final class Phone {
    private Phone() {
    }

    /** Starts the app on a phone with or without NFC, and with NFC on or off. */
    public static ActivityController<MainActivity> start(boolean nfcPresent, boolean nfcEnabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfcPresent);
        if (nfcPresent) {
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcEnabled);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Selects the tab at the given position. */
    public static void select(ActivityController<MainActivity> app, int tab) {
        ((TabLayout) app.get().findViewById(R.id.tab_main)).getTabAt(tab).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view of the pager page at the given position. */
    public static View page(ActivityController<MainActivity> app, int position) {
        Fragment page = app.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + position);
        return page.getView();
    }

    /** Lays the card on the phone: the foreground dispatch intent with the tag, to onNewIntent. */
    public static void present(ActivityController<MainActivity> app, Tag tag) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app.get());
        Intent intent = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        app.newIntent(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
