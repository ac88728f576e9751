package com.example.liuzhanyong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start (test sources only, asserts nothing): plays the phone, opens the app on the tab given
 * with -Dtab=N, optionally types -Dkey=HEX into page 2's key field and lays the card -Dcard=
 * s50|s70|ntag213|ultralight|icode (UID -Duid=HEX) on the phone, then prints the tabs, the page's
 * texts and the latest toast and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneLauncher {
    private static final String[][] UIDS = {{"s50", "04A1B2C3"}, {"s70", "5C3E9A17"},
            {"ntag213", "04E1F2A3B4C580"}, {"ultralight", "04D2E3F4A5B680"}, {"icode", "E004015012345678"}};

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = Phone.start(true, true);
        int tab = Integer.getInteger("tab", 0);
        Phone.select(app, tab);
        String key = System.getProperty("key");
        if (key != null) {
            ((EditText) app.get().findViewById(R.id.editText_Pass)).setText(key);
        }
        String card = System.getProperty("card");
        if (card != null) {
            String uid = System.getProperty("uid");
            for (String[] row : UIDS) {
                if (uid == null && row[0].equals(card)) {
                    uid = row[1];
                }
            }
            Phone.present(app, StandInCard.of(card, uid).tag());
        }
        TabLayout tabs = app.get().findViewById(R.id.tab_main);
        StringBuilder out = new StringBuilder("tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == tab ? " [" : " ").append(tabs.getTabAt(i).getText()).append(i == tab ? "]" : "");
        }
        out.append("\n");
        texts(Phone.page(app, tab), out);
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        View screen = app.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println(out.append("screenshot: target/screen.png"));
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            out.append(text.length() > 0 ? text : "(" + ((TextView) view).getHint() + ")").append("\n");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
