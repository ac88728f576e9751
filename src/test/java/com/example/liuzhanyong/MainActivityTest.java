package com.example.liuzhanyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The start, the ring on page 0 and the shop links on page 4. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsFiveTabsWithIconsAndDispatchesCardsWhileResumed() {
        ActivityController<MainActivity> app = Phone.start(true, true);
        TabLayout tabs = app.get().findViewById(R.id.tab_main);
        String[] titles = {"读卡格式", "芯片型号", "读取扇区", "轻松写卡", "联系我们"};
        int[] icons = {R.drawable.tab1, R.drawable.tab2, R.drawable.tab3, R.drawable.tab4, R.drawable.tab0};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app.get());
        assertSame(app.get(), shadowOf(adapter).getEnabledActivity());
        assertNull(shadowOf(adapter).getDisabledActivity());
        app.pause();
        assertSame(app.get(), shadowOf(adapter).getDisabledActivity());
    }

    @Test
    public void startToastsWhenNfcIsMissing() {
        Phone.start(false, false);
        assertEquals("您的手机不支持NFC！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startToastsWhenNfcIsOffAndDispatchesNothing() {
        ActivityController<MainActivity> app = Phone.start(true, false);
        assertEquals("请在系统设置中手动启用NFC功能！", ShadowToast.getTextOfLatestToast());
        NfcManager nfc = (NfcManager) app.get().getSystemService(Context.NFC_SERVICE);
        assertNull(shadowOf(nfc.getDefaultAdapter()).getEnabledActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void formatButtonShowsTheRing() {
        ActivityController<MainActivity> app = Phone.start(true, true);
        Gua ring = app.get().findViewById(R.id.Circle);
        int x = ring.getWidth() / 2;
        int y = ring.getHeight() / 2 - 180; // 圆环顶部
        assertEquals(0, drawn(ring).getPixel(x, y));
        app.get().findViewById(R.id.bt_dukageshi).performClick();
        assertNotEquals(0, drawn(ring).getPixel(x, y));
        assertEquals(0, drawn(ring).getPixel(x, y + 180)); // 圆心不画
    }

    private static Bitmap drawn(Gua ring) {
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void contactPageLinksOpenTheShop() {
        ActivityController<MainActivity> app = Phone.start(true, true);
        Phone.select(app, 4);
        TextView home1 = app.get().findViewById(R.id.home1);
        TextView home2 = app.get().findViewById(R.id.home2);
        assertEquals("示例企业", home1.getText().toString());
        assertEquals("点击进入商城", home2.getText().toString());
        for (TextView link : new TextView[]{home1, home2}) {
            URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
            spans[0].onClick(link);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("https://shop.example", started.getDataString());
        }
    }
}
