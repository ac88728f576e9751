package com.example.liuzhanyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A card laid on the phone on pages 0 to 3. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private static final String BLOCK_A = "00112233445566778899AABBCCDDEEFF";
    private static final String BLOCK_B = "0102030405060708090A0B0C0D0E0F10";
    private static final String NEW_TRAILER = "A0A1A2A3A4A5FF078069B0B1B2B3B4B5";

    private final ActivityController<MainActivity> app = Phone.start(true, true);

    private String text(int id) {
        return ((TextView) app.get().findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) app.get().findViewById(id)).setText(text);
    }

    @Test
    public void idFormatsOfAnS50() {
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        assertEquals("卡Id号码：04A1B2C3", text(R.id.TextView_id));
        assertEquals("0扇区0块：04A1B2C3D40804000000000000000000", text(R.id.TextView_0qu0kuai));
        assertEquals("8HND16进制反码：C3B2A104", text(R.id.TextView_8hnd16f));
        assertEquals("8HND10进制反码：3283263748", text(R.id.TextView_8hnd10f));
        assertEquals("韦根26正码：161,45763", text(R.id.TextView_weigen26));
        assertEquals("韦根34正码：01185,45763", text(R.id.TextView_weigen34));
        assertEquals("6HND16进制正码：A1B2C3", text(R.id.TextView_6hnd16));
        assertEquals("6HND16进制反码：B2A104", text(R.id.TextView_6hnd16f));
    }

    @Test
    public void idShorterThanFourBytesFailsEveryFormat() {
        Phone.present(app, StandInCard.of("icode", "A1B2C3").tag());
        assertEquals("卡Id号码：A1B2C3", text(R.id.TextView_id));
        assertEquals("0扇区0块：失败", text(R.id.TextView_0qu0kuai));
        assertEquals("8HND16进制正码：失败", text(R.id.TextView_8hnd16));
        assertEquals("4HND10进制反码：失败", text(R.id.TextView_4hnd10f));
    }

    @Test
    public void chipModelOfEachChipFamily() {
        Phone.select(app, 1);
        String[][] cards = {{"s50", "04A1B2C3", "S50或FM1108"}, {"ntag213", "04E1F2A3B4C580", "NTAG213"},
                {"icode", "E004015012345678", "NXP I-CODE SLI/SLIX"}};
        for (String[] card : cards) {
            Phone.present(app, StandInCard.of(card[0], card[1]).tag());
            assertEquals("芯片型号:" + card[2], text(R.id.TextView_xinPanxinghao));
        }
        assertEquals("SumSize(bytes):112", text(R.id.TextView_sumsize));
        assertEquals("AFI:00", text(R.id.TextView_afi));
        // 16 pages whose addresses wrap: the size is where page 0 comes round again
        Phone.present(app, StandInCard.of("ultralight", "04D2E3F4A5B680").tag());
        assertEquals("SumSize(bytes):64", text(R.id.TextView_sumsize));
    }

    @Test
    public void sectorDumpWithTheFactoryKey() {
        Phone.select(app, 2);
        type(R.id.editText_Pass, "FFFFFFFFFFFF");
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        String dump = text(R.id.TextView_ALLblock);
        assertTrue(dump, dump.startsWith("扇区0:\n块0 : 04A1B2C3D40804000000000000000000\n"));
        assertTrue(dump, dump.endsWith("扇区15:\n块60 : " + "0".repeat(32) + "\n块61 : " + "0".repeat(32)
                + "\n块62 : " + "0".repeat(32) + "\n块63 : 000000000000FF078069FFFFFFFFFFFF\n"));
        assertEquals(View.GONE, app.get().findViewById(R.id.textView_tishi).getVisibility());

        type(R.id.editText_Pass, "FFFFFFFFFF");
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        assertEquals("密码必须为12位", ShadowToast.getTextOfLatestToast());
    }

    private void fillWritePage(String key, String trailer, int... sectors) {
        for (int sector : sectors) {
            ((CheckBox) app.get().findViewById(getId("chb_trip" + sector))).setChecked(true);
        }
        type(R.id.editText_Pass2, key);
        type(R.id.editText_kuai0, BLOCK_A);
        type(R.id.editText_kuai1, BLOCK_B);
        type(R.id.editText_kuai2, BLOCK_B);
        type(R.id.editText_kuai3, trailer);
    }

    private int getId(String name) {
        return app.get().getResources().getIdentifier(name, "id", app.get().getPackageName());
    }

    @Test
    public void writtenSectorsShowInALaterDump() {
        StandInCard card = StandInCard.of("s50", "04A1B2C3");
        Phone.select(app, 3);
        fillWritePage("FFFFFFFFFFFF", NEW_TRAILER, 0, 1);
        Phone.present(app, card.tag());
        assertEquals("写卡完毕", ShadowToast.getTextOfLatestToast());

        Phone.select(app, 2);
        type(R.id.editText_Pass, "B0B1B2B3B4B5");
        Phone.present(app, card.tag());
        String dump = text(R.id.TextView_ALLblock);
        assertTrue(dump, dump.startsWith("扇区0:\n块0 : 04A1B2C3D40804000000000000000000\n块1 : " + BLOCK_B
                + "\n块2 : " + BLOCK_B + "\n块3 : 000000000000FF078069B0B1B2B3B4B5\n扇区1:\n块4 : " + BLOCK_A
                + "\n块5 : " + BLOCK_B + "\n块6 : " + BLOCK_B + "\n块7 : 000000000000FF078069B0B1B2B3B4B5\n扇区2:获取失败\n"));
    }

    @Test
    public void writeRefusals() {
        Phone.select(app, 3);
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        assertEquals("请勾选您要写卡的扇区", ShadowToast.getTextOfLatestToast());

        fillWritePage("FFFFFFFFFF", NEW_TRAILER, 5);
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        assertEquals("密码必须为12位", ShadowToast.getTextOfLatestToast());

        type(R.id.editText_Pass2, "FFFFFFFFFFFF");
        type(R.id.editText_kuai2, BLOCK_B.substring(2));
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        assertEquals("输入各块内容必须为32位", ShadowToast.getTextOfLatestToast());

        type(R.id.editText_kuai2, BLOCK_B);
        type(R.id.editText_Pass2, "000000000000");
        Phone.present(app, StandInCard.of("s50", "04A1B2C3").tag());
        assertEquals("失败,密码错误", ShadowToast.getTextOfLatestToast());

        type(R.id.editText_Pass2, "FFFFFFFFFFFF");
        Phone.present(app, StandInCard.of("ntag213", "04E1F2A3B4C580").tag());
        assertEquals("失败,芯片类型必须为MifareClassic类型", ShadowToast.getTextOfLatestToast());
    }
}
