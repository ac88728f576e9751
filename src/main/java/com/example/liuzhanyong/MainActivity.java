/*
 * Shows five tabs over a ViewPager and, while in the foreground, receives every scanned NFC tag
 * and handles it according to the visible page. onCreate wires up the tabs. Only when an adapter
 * exists and is enabled does it prepare the adapter and pending intent that onResume and onPause
 * use to switch foreground dispatch on and off. onNewIntent takes the Tag from the intent and
 * passes it to one page handler: page 0 shows the ID in several number formats plus sector 0 block
 * 0, page 1 probes technology properties and matches them against a table of chip signatures, page
 * 2 dumps every MifareClassic sector with a typed key, and page 3 writes four typed blocks into
 * checked sectors. The page 2 and page 3 handlers both load their six-byte key into the shared
 * keyAOrkeyB field before they authenticate, and the hex helpers convert between byte arrays and
 * hex or decimal text for display and for parsing input.
 */
package com.example.liuzhanyong;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * No Tag is kept between scans. Each reader gets the Tag passed down from onNewIntent and opens
 * and closes its own technology connection, which lets the page handlers call several readers one
 * after another on the same tag.
 */
public class MainActivity extends AppCompatActivity {

    // 扇区密码（用作A密码或B密码）
    private byte[] keyAOrkeyB = {(byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff};
    /**
     * The index of its current page picks the handler in onNewIntent. Only indexes 0 to 3 have a
     * handler, so a scan while the fifth tab is shown does nothing.
     */
    private ViewPager mViewPager;
    /**
     * Looked up once in onCreate, only to give each tab its icon.
     */
    private TabLayout.Tab one, two, three, four, five;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Built in onCreate only when NFC is present and enabled; otherwise it stays null, together
     * with mNfcAdapter.
     */
    private PendingIntent mPendingIntent;
    private TabLayout mTabLayout;
    /**
     * Found again with findViewById on every click of bt_dukageshi rather than cached in onCreate.
     */
    private Gua mGua1;
    /**
     * Null when the device has no adapter or NFC was off at creation. onResume and onPause test
     * for null, so switching NFC on later in settings takes effect only after the activity is
     * created again.
     */
    private NfcAdapter mNfcAdapter;

    /**
     * Sets up the pager and tabs first and the NFC objects last, so the tabs work even on devices
     * where the NFC checks end with only a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabLayout = findViewById(R.id.tab_main);
        mViewPager = findViewById(R.id.vp_main);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myFragmentPagerAdapter);//给ViewPager设置适配器
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来

        // getTabAt only finds tabs after setupWithViewPager has built one per adapter page. With
        // fewer than five pages the later lookups return null and the setIcon calls on them throw.
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);
        three = mTabLayout.getTabAt(2);
        four = mTabLayout.getTabAt(3);
        five = mTabLayout.getTabAt(4);
        one.setIcon(R.drawable.tab1);// 设置图标
        two.setIcon(R.drawable.tab2);
        three.setIcon(R.drawable.tab3);
        four.setIcon(R.drawable.tab4);
        five.setIcon(R.drawable.tab0);

        // 判断NFC是否可用
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // getDefaultAdapter returns null when the device has no NFC hardware, which is the first
        // case tested below.
        NfcAdapter yNfcAdapter = manager.getDefaultAdapter();
        if (yNfcAdapter == null) {
            Toast toast = Toast.makeText(MainActivity.this,
                    "您的手机不支持NFC！", Toast.LENGTH_LONG);
            toast.show();
        } else {
            // A disabled adapter is reported but not stored, leaving mNfcAdapter and
            // mPendingIntent null for the whole life of the activity.
            if (yNfcAdapter.isEnabled() == false) {
                Toast toast = Toast.makeText(MainActivity.this,
                        "请在系统设置中手动启用NFC功能！", Toast.LENGTH_LONG);
                toast.show();
            } else {
                // The adapter is fetched again through NfcAdapter.getDefaultAdapter, separately
                // from the NfcManager lookup above. Foreground dispatch in onResume and onPause
                // uses this one.
                mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
                // The intent names this activity's class. Foreground dispatch adds the tag extras
                // to it, and onNewIntent reads EXTRA_TAG from them.
                mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                        this, getClass()), 0);
            }
        }

    }

    /**
     * 按钮点击处理
     */
    public void click(View view) {

        // Only bt_dukageshi is handled; any other view id reaches default and does nothing.
        switch (view.getId()) {
            case R.id.bt_dukageshi:
                mGua1 = findViewById(R.id.Circle);
                mGua1.setTargetPercent(100, 180, 50);
                mGua1.invalidate();
                mGua1.setShow(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null filters and null tech lists make the adapter route every discovered tag to this
        // activity while it is in the foreground. The call is skipped when NFC was unavailable at
        // creation.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,
                    null);
    }

    /**
     * Runs once for each tag delivered by foreground dispatch. The handler is chosen from the
     * pager at scan time, so the same tag gives different output depending on the page the user is
     * on.
     */
    @Override
    // 扫描到卡后的处理
    public void onNewIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // 根据当前所在的页面决定处理方式
        if (mViewPager.getCurrentItem() == 0) {
            // 第0页，也就是第1个界面：调用读取Id,并在TextView显示
            readTag_IdGeshi(tag);
            // 第1页，也就是第2个界面
        } else if (mViewPager.getCurrentItem() == 1) {
            readTag_xinpianxinghao(tag);
            // 第2页，也就是第3个界面
        } else if (mViewPager.getCurrentItem() == 2) {
            // 清空第3个界面TextView
            TextView TextView_ALL = findViewById(R.id.TextView_ALLblock);
            // The old dump is cleared first because readTag_AllBlock sets this view only after a
            // full read succeeds. After a wrong-length key or an exception, the view stays empty
            // instead of showing the previous card.
            TextView_ALL.setText("");
            // 调用按密码逐个读取扇区的方法，并在TextView显示
            readTag_AllBlock(tag);

        } else if (mViewPager.getCurrentItem() == 3) {
            // 第3页，也就是第4个界面
            writeTag_block(tag);
        }
    }

    @Override
    public void onPause() {
        // Foreground dispatch has to be turned off before the activity leaves the foreground. The
        // null check matches the one in onResume.
        super.onPause();
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(this);
    }

    // ====================公共方法（不改变类中成员对象和方法的方法）===
    // 取反（按两位一组倒序排列）
    private String fan(String str) {
        // Reverses the order of two-character groups, which is the byte order of a hex string:
        // "A1B2C3D4" gives "D4C3B2A1". guzhi counts whole pairs, so with an odd length the first
        // character is dropped: "ABC" has one pair and gives "BC". An empty string gives "".
        String jieguo = "";
        int length = str.length();// 获取字符串长度
        int guzhi = length / 2;// 获取字节数
        for (int i = 0; i < guzhi; i++) {
            jieguo = jieguo
                    + str.substring(length - (i + 1) * 2, length - i * 2);
        }
        return jieguo;
    }

    // byte数组转16进制的字符串
    private String bytesToHexString(byte[] src) {
        // Produces "0x" followed by two lowercase hex digits per byte: {0x0A, (byte) 0xFF} gives
        // "0x0aff". Null or empty input returns null rather than "0x". Each pair is also printed
        // to standard output.
        StringBuilder stringBuilder = new StringBuilder("0x");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The byte is widened to int with sign extension, so the 0x0F mask is what keeps the
            // high nibble in 0 to 15. (byte) 0xF0 becomes 0xFFFFFFF0, shifts to 0x0FFFFFFF and
            // masks to 0xF.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    private String byteArrayToStr(byte[] byteArray) {
        // new String decodes with the platform default charset. Null input returns null instead of
        // throwing.
        if (byteArray == null) {
            return null;
        }
        return new String(byteArray);
    }

    // 字符串转byte
    private byte[] toByteArray(String hexString) {
        // Parses pairs of hex digits into bytes, so "1F" gives {0x1F}. The array length is the
        // number of whole pairs, so an odd final character is ignored. Character.digit returns -1
        // for a non-hex character, and that -1 goes through the shift and OR: "1Z" gives 0x10 |
        // -1, which is the byte 0xFF. Callers here pass two-character pieces of a key or
        // 32-character block text.
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        hexString = hexString.toLowerCase();
        for (int i = 0; i < byteArray.length; i++) {
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * Two lowercase hex digits per byte with no prefix: {0x05, (byte) 0xAB} gives "05ab". Null or
     * empty input returns null, so callers that call toUpperCase on the result throw for an empty
     * array.
     */
    private String bytesToHexString2(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF makes a negative byte positive before formatting. Without it,
            // (byte) 0xAB would print as "ffffffab".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops the leading zero, so values below 0x10 get one added back to keep
            // two digits per byte.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Only uppercase hex digits are found. Any other character, including lowercase letters, gives
     * -1 cast to a byte.
     */
    private byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * The width is a minimum, not a limit: (255, 5) gives "00255", while (123456, 3) gives
     * "123456" unchanged. The widths used in readTag_IdGeshi fit the largest value of each slice:
     * 3 digits for two hex digits (255), 5 for four (65535), 8 for six (16777215) and 10 for eight
     * (4294967295).
     */
    public static String frontCompWithZore(long sourceDate, int formatLength) {
        /*
         * 0 指前面补充零 formatLength 字符总长度为 formatLength d 代表为整数。
         */
        return String.format("%0" + formatLength + "d", sourceDate);
    }

    /**
     * Encodes the string's bytes, in the platform default charset, as two uppercase hex digits
     * each: "AB" gives "4142". An empty string gives "".
     */
    public static String str2HexStr(String str) {

        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // The byte widens with sign extension, so masking with 0xF0 before the shift keeps the
            // index in 0 to 15 for bytes above 0x7F.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    /**
     * Inverse of str2HexStr for uppercase input: "4142" gives "AB". A character outside
     * "0123456789ABCDEF" is not rejected; indexOf returns -1, which goes into the sum, so "4a"
     * gives 4 * 16 - 1 = 63. An odd final character is ignored.
     */
    public static String hexStr2Str(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n, n1, n2;
        for (int i = 0; i < bytes.length; i++) {
            n1 = str.indexOf(hexs[2 * i]) * 16;
            n2 = str.indexOf(hexs[2 * i + 1]);
            n = n1 + n2;
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    // 读取Id号码
    public String readTag_Id(Tag tag) {
        // Uppercase hex of the tag ID with no prefix: the bytes 04 A1 B2 C3 give "04A1B2C3". An
        // empty ID makes bytesToHexString2 return null, and toUpperCase then throws.
        byte[] dataId = tag.getId();
        return bytesToHexString2(dataId).toUpperCase();
    }

    // 读取并返回0扇区0块内容
    public String readTag_block0(Tag tag) {
        // Tries the default key, first as key A and then as key B, on sector 0 of a MifareClassic
        // tag, and returns block 0 as 32 uppercase hex characters. For other tags, failed
        // authentication or any exception, it returns "失败". Exceptions are swallowed, so a tag
        // pulled away mid-read looks the same as a wrong key.
        byte[] diqu0kuai0;
        String block0 = "失败";
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        for (String string1 : techList) {
            if (string1.contains("MifareClassic")) {

                // 获取MifareClassic对象
                MifareClassic mfc = MifareClassic.get(tag);
                // 标签在读取中途移开时会抛出异常
                try {
                    mfc.connect();
                    // 先用A密码验证，失败再用B密码
                    if (mfc.authenticateSectorWithKeyA(0,
                            MifareClassic.KEY_DEFAULT)) {
                        // Sector 0 starts at block 0, so this reads the first block of the card.
                        int bIndex = mfc.sectorToBlock(0);
                        // 读取该扇区第一块
                        diqu0kuai0 = mfc.readBlock(bIndex);
                        // 转为不带0x前缀的大写十六进制字符串
                        block0 = bytesToHexString2(diqu0kuai0).toUpperCase();
                    } else if (mfc.authenticateSectorWithKeyB(0,
                            MifareClassic.KEY_DEFAULT)) {
                        int bIndex = mfc.sectorToBlock(0);
                        // 读取该扇区第一块
                        diqu0kuai0 = mfc.readBlock(bIndex);
                        // 转为不带0x前缀的大写十六进制字符串
                        block0 = bytesToHexString2(diqu0kuai0).toUpperCase();
                    }
                } catch (Exception e) {
                } finally {
                    // close runs even after a failed read, so the next reader can connect to the
                    // same tag.
                    if (mfc != null) {
                        try {
                            mfc.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return block0;
    }

    // 读取并返回卡片起始数据块内容
    public String readTag_block01(Tag tag) {
        byte[] diqu0kuai1;
        String block01 = "失败";
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        for (String string1 : techList) {
            if (string1.contains("MifareClassic")) {
                // 获取MifareClassic对象
                MifareClassic mfc = MifareClassic.get(tag);
                try {
                    mfc.connect();
                    // 先用A密码验证，失败再用B密码
                    if (mfc.authenticateSectorWithKeyA(0,
                            MifareClassic.KEY_DEFAULT)) {
                        int bIndex = mfc.sectorToBlock(0);
                        // 读取该扇区第一块
                        diqu0kuai1 = mfc.readBlock(bIndex);
                        // 转为不带0x前缀的大写十六进制字符串
                        block01 = bytesToHexString2(diqu0kuai1).toUpperCase();
                    } else if (mfc.authenticateSectorWithKeyB(0,
                            MifareClassic.KEY_DEFAULT)) {
                        int bIndex = mfc.sectorToBlock(0);
                        // 读取该扇区第一块
                        diqu0kuai1 = mfc.readBlock(bIndex);
                        // 转为不带0x前缀的大写十六进制字符串
                        block01 = bytesToHexString2(diqu0kuai1).toUpperCase();
                    }
                } catch (Exception e) {
                } finally {
                    if (mfc != null) {
                        try {
                            mfc.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else if (string1.contains("MifareUltralight")) {
                MifareUltralight mifareUltralight = MifareUltralight.get(tag);
                try {
                    mifareUltralight.connect();
                    // readPages returns four pages, 16 bytes, so this gives 32 hex characters
                    // covering pages 0 to 3.
                    diqu0kuai1 = mifareUltralight.readPages(0);
                    block01 = bytesToHexString2(diqu0kuai1).toUpperCase();
                } catch (Exception e) {
                } finally {
                    if (mifareUltralight != null) {
                        try {
                            mifareUltralight.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else if (string1.contains("NfcV")) {
                NfcV nfcV = NfcV.get(tag);
                try {
                    nfcV.connect();
                    // 组装读单块命令（包括头）
                    byte[] tagUid = tag.getId();
                    // The 11-byte command holds the flags, the command code, the 8-byte UID at
                    // offsets 2 to 9 and the block number at offset 10. A UID longer than 8 bytes
                    // makes arraycopy throw, and the catch turns that into "失败".
                    byte[] cmd = new byte[11];
                    cmd[0] = (byte) 0x22; // Flags
                    cmd[1] = (byte) 0x20; // Command: Read a single block
                    // The tag's UID
                    System.arraycopy(tagUid, 0, cmd, 2, tagUid.length);
                    cmd[10] = (byte) 0; // Block #
                    // Each raw response is appended as returned. The same command array is reused,
                    // with only the block number at offset 10 changed.
                    byte[] response = nfcV.transceive(cmd);
                    block01 = bytesToHexString2(response).toUpperCase();

                    cmd[10] = (byte) 1;
                    response = nfcV.transceive(cmd);
                    block01 = block01 + bytesToHexString2(response).toUpperCase();

                    cmd[10] = (byte) 2;
                    response = nfcV.transceive(cmd);
                    block01 = block01 + bytesToHexString2(response).toUpperCase();

                } catch (Exception e) {
                    // Unlike the other branches, an NfcV failure throws away blocks already read
                    // and resets the result.
                    block01 = "失败";
                } finally {
                    if (nfcV != null) {
                        try {
                            nfcV.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return block01;
    }

    public void readTag_block(Tag tag) {

    }

    // 读取所有区块内容（根据内容长度显示在文本框）
    public void readTag_AllBlock(Tag tag) {
        // Needs exactly 12 characters in editText_Pass and turns them into six key bytes. For each
        // sector it tries that key as key A, then as key B, and appends every block as hex. The
        // text is shown only if the loop finishes; any exception, including from the null that
        // MifareClassic.get returns for a tag of another type, ends in a toast instead.
        String metaInfo = "";
        // 接受用户输入密码
        EditText editText_Pass = findViewById(R.id.editText_Pass);
        // Only the length is checked, not the characters. Non-hex input becomes key bytes through
        // toByteArray's handling of -1 rather than raising an error.
        if (editText_Pass.getText().length() == 12) {
            // 获取密码：12位十六进制，两位一组拆成6个字节
            String mali0 = editText_Pass.getText().toString().substring(0, 2);
            String mali1 = editText_Pass.getText().toString().substring(2, 4);
            String mali2 = editText_Pass.getText().toString().substring(4, 6);
            String mali3 = editText_Pass.getText().toString().substring(6, 8);
            String mali4 = editText_Pass.getText().toString().substring(8, 10);
            String mali5 = editText_Pass.getText().toString().substring(10, 12);
            // Each two-character piece gives a one-byte array. The key goes into the shared field
            // and stays there until this method or writeTag_block loads another.
            keyAOrkeyB[0] = toByteArray(mali0)[0];
            keyAOrkeyB[1] = toByteArray(mali1)[0];
            keyAOrkeyB[2] = toByteArray(mali2)[0];
            keyAOrkeyB[3] = toByteArray(mali3)[0];
            keyAOrkeyB[4] = toByteArray(mali4)[0];
            keyAOrkeyB[5] = toByteArray(mali5)[0];
            MifareClassic mfc = MifareClassic.get(tag);
            try {
                mfc.connect();
                // 获取标签的扇区数
                int sectorCount = mfc.getSectorCount();
                // 读取指定扇区
                for (int j = 0; j < sectorCount; j++) {
                    // A wrong key makes authenticateSectorWithKeyA return false rather than throw,
                    // which is why key B is tried with the same six bytes before the sector is
                    // reported as failed.
                    if (mfc.authenticateSectorWithKeyA(j, keyAOrkeyB)) {
                        metaInfo = metaInfo + "扇区" + j + ":\n";
                        // 前32个扇区(0~31)每扇区4块，后8个扇区(32~39)每扇区16块
                        int bCount = mfc.getBlockCountInSector(j);
                        // 取得该扇区的第一个块号
                        int bIndex = mfc.sectorToBlock(j);
                        // 读取该扇区每一块的内容
                        for (int i = 0; i < bCount; i++) {
                            // bIndex counts up from the sector's first block. With the layout
                            // described above, sector 33 starts at block 32 * 4 + 16 = 144, and
                            // its 16 blocks are 144 to 159.
                            byte[] data = mfc.readBlock(bIndex);
                            // Each block adds one line: "块", the block number, " : " and 32 hex
                            // characters. The hex is lowercase here and uppercased when shown.
                            metaInfo = metaInfo + "块" + bIndex + " : "
                                    + bytesToHexString2(data) + "\n";
                            bIndex++;
                        }
                    } else if (mfc.authenticateSectorWithKeyB(j, keyAOrkeyB)) {
                        metaInfo = metaInfo + "扇区" + j + ":\n";
                        // 前32个扇区(0~31)每扇区4块，后8个扇区(32~39)每扇区16块
                        int bCount = mfc.getBlockCountInSector(j);
                        // 取得该扇区的第一个块号
                        int bIndex = mfc.sectorToBlock(j);
                        // 读取该扇区每一块的内容
                        for (int i = 0; i < bCount; i++) {
                            byte[] data = mfc.readBlock(bIndex);
                            metaInfo = metaInfo + "块" + bIndex + " : "
                                    + bytesToHexString2(data) + "\n";
                            bIndex++;
                        }
                    } else {
                        // A sector that neither key opens gets one line, and the loop moves on to
                        // the next sector.
                        metaInfo = metaInfo + "扇区" + j + ":获取失败" + "\n";
                    }
                }
                // 将按行显示的每一扇区信息显示在TextView中
                TextView TextView_ALL = findViewById(R.id.TextView_ALLblock);
                // toUpperCase changes only the hex digits; the Chinese labels are unaffected.
                TextView_ALL.setText(metaInfo.toUpperCase());
                TextView textView_tishi = findViewById(R.id.textView_tishi);
                // The hint view is hidden only after a successful dump, so it stays visible after
                // errors.
                textView_tishi.setVisibility(View.GONE);
            } catch (Exception e) {
                // A wrong key never reaches this catch, since authentication then returns false.
                // Exceptions such as a lost tag, or a tag without MifareClassic, do.
                Toast toast = Toast.makeText(MainActivity.this, e.getMessage(),
                        Toast.LENGTH_LONG);
                toast.show();

            } finally {
                if (mfc != null) {
                    try {
                        mfc.close();
                    } catch (IOException e) {
                        Toast toast = Toast.makeText(MainActivity.this,
                                e.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        } else {
            Toast toast = Toast.makeText(MainActivity.this, "密码必须为12位",
                    Toast.LENGTH_LONG);
            toast.show();
        }

    }

    // 写卡（内容取自EditText）
    public void writeTag_block(Tag tag) {
        // Collects the indexes of the checked sector boxes, 0 to 15, in ascending order. It then
        // checks the key in editText_Pass2 and the four block fields before opening any
        // connection. Each block field must hold 32 characters, the 16 bytes of one MifareClassic
        // block.
        ArrayList<Integer> list_checkBox = new ArrayList<>();
        // 判断哪些Checkbox选中,并将其对应扇区id号存入list_checkBox
        CheckBox Mycheckbox;
        Mycheckbox = findViewById(R.id.chb_trip0);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(0);
        }
        Mycheckbox = findViewById(R.id.chb_trip1);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(1);
        }
        Mycheckbox = findViewById(R.id.chb_trip2);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(2);
        }
        Mycheckbox = findViewById(R.id.chb_trip3);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(3);
        }
        Mycheckbox = findViewById(R.id.chb_trip4);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(4);
        }
        Mycheckbox = findViewById(R.id.chb_trip5);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(5);
        }
        Mycheckbox = findViewById(R.id.chb_trip6);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(6);
        }
        Mycheckbox = findViewById(R.id.chb_trip7);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(7);
        }
        Mycheckbox = findViewById(R.id.chb_trip8);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(8);
        }
        Mycheckbox = findViewById(R.id.chb_trip9);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(9);
        }
        Mycheckbox = findViewById(R.id.chb_trip10);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(10);
        }
        Mycheckbox = findViewById(R.id.chb_trip11);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(11);
        }
        Mycheckbox = findViewById(R.id.chb_trip12);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(12);
        }
        Mycheckbox = findViewById(R.id.chb_trip13);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(13);
        }
        Mycheckbox = findViewById(R.id.chb_trip14);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(14);
        }
        Mycheckbox = findViewById(R.id.chb_trip15);
        if (Mycheckbox.isChecked()) {
            list_checkBox.add(15);
        }

        // The two tests are equivalent. With nothing checked, only a toast is shown and the tag is
        // not touched.
        if (list_checkBox.isEmpty() || (list_checkBox.size() == 0)) {
            Toast toast = Toast.makeText(MainActivity.this, "请勾选您要写卡的扇区",
                    Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Writing uses its own key field, editText_Pass2, separate from the one
            // readTag_AllBlock reads, although both end up in keyAOrkeyB.
            EditText editText_Pass = findViewById(R.id.editText_Pass2);
            if (editText_Pass.getText().length() == 12) {
                // 获取每个EditText的内容
                EditText editText_kuai0;
                editText_kuai0 = findViewById(R.id.editText_kuai0);
                EditText editText_kuai1;
                editText_kuai1 = findViewById(R.id.editText_kuai1);
                EditText editText_kuai2;
                editText_kuai2 = findViewById(R.id.editText_kuai2);
                EditText editText_kuai3;
                editText_kuai3 = findViewById(R.id.editText_kuai3);
                // The single & evaluates all four length checks; the combined result is the same
                // as with &&. Only lengths are checked, and the characters are parsed by
                // toByteArray as described there.
                if ((editText_kuai0.getText().length() == 32)
                        & ((editText_kuai1.getText().length() == 32)
                        & (editText_kuai2.getText().length() == 32))
                        & (editText_kuai3.getText().length() == 32)) {
                    String mali0 = editText_Pass.getText().toString()
                            .substring(0, 2);//获取前两位
                    String mali1 = editText_Pass.getText().toString()
                            .substring(2, 4);
                    String mali2 = editText_Pass.getText().toString()
                            .substring(4, 6);
                    String mali3 = editText_Pass.getText().toString()
                            .substring(6, 8);
                    String mali4 = editText_Pass.getText().toString()
                            .substring(8, 10);
                    String mali5 = editText_Pass.getText().toString()
                            .substring(10, 12);// 取12位密码
                    // Same key loading as in readTag_AllBlock; after this the shared field holds
                    // the write key.
                    keyAOrkeyB[0] = toByteArray(mali0)[0];
                    keyAOrkeyB[1] = toByteArray(mali1)[0];
                    keyAOrkeyB[2] = toByteArray(mali2)[0];
                    keyAOrkeyB[3] = toByteArray(mali3)[0];
                    keyAOrkeyB[4] = toByteArray(mali4)[0];
                    keyAOrkeyB[5] = toByteArray(mali5)[0];
                    // 和卡建立链接
                    MifareClassic mfc = MifareClassic.get(tag);
                    try {
                        mfc.connect();
                        // Sectors are written one at a time in checkbox order, each with its own
                        // authentication. Each success or key failure shows its own toast.
                        for (int i = 0; i < list_checkBox.size(); i++) {
                            int shanquId = list_checkBox.get(i);
                            // 验证密码后写入所选扇区的各块
                            if (mfc.authenticateSectorWithKeyA(shanquId,
                                    keyAOrkeyB)) {
                                int bIndex = mfc.sectorToBlock(shanquId);
                                // sectorToBlock returns 0 only for sector 0, so this skips the
                                // card's first block. The other three inputs still go to blocks 1
                                // to 3.
                                if (bIndex > 0) {
                                    mfc.writeBlock(bIndex, toByteArray(editText_kuai0
                                            .getText().toString()));//0扇区的0块不写入
                                }
                                // For sector 2, bIndex starts at 8 and the four inputs go to
                                // blocks 8, 9, 10 and 11, which covers every block of that sector,
                                // the last one included.
                                bIndex++;
                                mfc.writeBlock(bIndex, toByteArray(editText_kuai1
                                        .getText().toString()));
                                bIndex++;
                                mfc.writeBlock(bIndex, toByteArray(editText_kuai2
                                        .getText().toString()));
                                bIndex++;
                                mfc.writeBlock(bIndex, toByteArray(editText_kuai3
                                        .getText().toString()));
                                Toast toast = Toast.makeText(MainActivity.this,
                                        "写卡完毕", Toast.LENGTH_SHORT);
                                toast.show();
                            } else if (mfc.authenticateSectorWithKeyB(shanquId,
                                    keyAOrkeyB)) {
                                // Same writes as the key A branch, reached only when key A
                                // authentication returned false.
                                int bIndex = mfc.sectorToBlock(shanquId);
                                if (bIndex > 0) {
                                    mfc.writeBlock(bIndex, toByteArray(editText_kuai0
                                            .getText().toString()));
                                }
                                bIndex++;
                                mfc.writeBlock(bIndex, toByteArray(editText_kuai1
                                        .getText().toString()));
                                bIndex++;
                                mfc.writeBlock(bIndex, toByteArray(editText_kuai2
                                        .getText().toString()));
                                bIndex++;
                                mfc.writeBlock(bIndex, toByteArray(editText_kuai3
                                        .getText().toString()));
                                Toast toast = Toast.makeText(MainActivity.this,
                                        "写卡完毕", Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                // A key failure on one sector does not stop the loop; the
                                // remaining checked sectors are still tried.
                                Toast toast = Toast.makeText(MainActivity.this,
                                        "失败,密码错误", Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        // Every exception lands here with the same message, whether the tag has no
                        // MifareClassic or the connection was lost mid-write. The remaining
                        // sectors are skipped, and blocks already written stay written.
                        Toast toast = Toast.makeText(MainActivity.this,
                                "失败,芯片类型必须为MifareClassic类型", Toast.LENGTH_SHORT);
                        toast.show();
                    } finally {
                        if (mfc != null) {
                            try {
                                mfc.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(MainActivity.this,
                            "输入各块内容必须为32位", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                Toast toast = Toast.makeText(MainActivity.this, "密码必须为12位",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    // 测试字符串与十六进制字符串互转
    public void test() {
        // The text in editText_kuai0 goes to hex in editText_kuai1 and back to text in
        // editText_kuai2, so "AB" shows "4142" and then "AB". Both of those fields are
        // overwritten.
        EditText editText_kuai0;
        editText_kuai0 = findViewById(R.id.editText_kuai0);
        String a = str2HexStr(editText_kuai0.getText().toString());
        EditText editText_kuai1;
        editText_kuai1 = findViewById(R.id.editText_kuai1);
        editText_kuai1.setText(a);
        String b = hexStr2Str(editText_kuai1.getText().toString());
        EditText editText_kuai2;
        editText_kuai2 = findViewById(R.id.editText_kuai2);
        editText_kuai2.setText(b);
    }

    public String readTag_Teachlist(Tag tag) {
        // Lists each technology class name the tag reports, one per line after the header, in the
        // order getTechList returns them.
        String jieguo = "TEACHLIST：";
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        for (String string1 : techList) {
            jieguo = jieguo + "\n" + string1;
        }

        return jieguo;

    }

    // 读取ATQA
    private String getAtqa(Tag tag) {

        // 判断与标签（卡片）有关的一组技术
        String jieguo = "获取失败";
        // Reads ATQA from the first NfcA entry and stops after it, whether or not the read worked.
        // The result is lowercase hex without a prefix: bytes 0x44 0x00 give "4400". "获取失败"
        // remains when there is no NfcA entry or connect fails.
        byte[] jieguo_o = null;
        String[] techList = tag.getTechList();
        for (String s : techList) {
            if (s.contains("NfcA")) {
                NfcA nfca = NfcA.get(tag);
                try {
                    nfca.connect();
                    jieguo_o = nfca.getAtqa();
                } catch (Exception e) {
                } finally {
                    if (nfca != null) {
                        try {
                            nfca.close();
                        } catch (IOException e) {
                        }
                    }
                }
                break;
            }
        }
        if (jieguo_o == null) {
            return jieguo;
        } else {
            jieguo = bytesToHexString2(jieguo_o);
            return jieguo;
        }
    }

    // 读取SAK
    private String getSak(Tag tag) {
        // -1 marks "not read". The SAK is cast to a byte and printed as signed decimal, so 0x08
        // gives "8", 0x20 gives "32" and 0x88 gives "-120".
        String string = "获取失败";
        byte jieguo_o = -1;
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        for (String s : techList) {
            if (s.contains("NfcA")) {
                NfcA nfca = NfcA.get(tag);
                try {
                    nfca.connect();
                    jieguo_o = (byte) nfca.getSak();
                } catch (Exception e) {
                } finally {
                    if (nfca != null) {
                        try {
                            nfca.close();
                        } catch (IOException e) {
                        }
                    }
                }
                break;
            }
        }
        if (jieguo_o == -1) {
            return string;
        } else {
            string = String.valueOf(jieguo_o);
            return string;
        }
    }

    // 读取ATS
    private String getAts(Tag tag) {
        // 判断与标签（卡片）有关的一组技术
        String jieguo = "获取失败";
        // Returns the historical bytes of an IsoDep tag, or the higher-layer response when the
        // historical bytes are null, as lowercase hex. The first IsoDep entry ends the search.
        byte[] jieguo_o1 = null;
        String[] techList = tag.getTechList();
        for (String s : techList) {
            if (s.contains("IsoDep")) {

                IsoDep pIso = IsoDep.get(tag);
                try {
                    pIso.connect();
                    // IsoDep over NfcA has historical bytes. Over NfcB they are null and the
                    // higher-layer response is used instead.
                    jieguo_o1 = pIso.getHistoricalBytes();
                    if (jieguo_o1 == null) {
                        jieguo_o1 = pIso.getHiLayerResponse();
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        pIso.close();
                    } catch (IOException e) {
                    }
                }
                break;
            }
        }
        if (jieguo_o1 == null) {
            return jieguo;
        } else {
            jieguo = bytesToHexString2(jieguo_o1);
            return jieguo;
        }
    }

    // 读取DSFID
    private String getDsfid(Tag tag) {
        // Uses the same sentinel as getSak: the DSFID byte is printed as signed decimal, so 0x00
        // gives "0" and 0x81 gives "-127".
        String string = "获取失败";
        byte jieguo_o = -1;
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        for (String s : techList) {
            if (s.contains("NfcV")) {

                NfcV nfcV = NfcV.get(tag);
                try {
                    nfcV.connect();
                    jieguo_o = nfcV.getDsfId();
                } catch (Exception e) {
                } finally {
                    try {
                        nfcV.close();
                    } catch (IOException e) {
                    }
                }
                break;
            }
        }
        if (jieguo_o == -1) {
            return string;
        } else {
            string = String.valueOf(jieguo_o);
            return string;
        }
    }

    // 读取AFI
    private String getAfi(Tag tag) {

        // Sends the addressed system information command to an NfcV tag and reports response byte
        // 11 as two lowercase hex digits. Bytes 12 and 13 are read first, so a response shorter
        // than 14 bytes throws. The catch swallows that, and the result stays "获取失败".
        String jieguo = "获取失败";

        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        for (String s : techList) {
            if (s.contains("NfcV")) {
                NfcV nfcV = NfcV.get(tag);
                byte[] tagUid = tag.getId();
                try {
                    nfcV.connect();
                    // Ten bytes: the flags, the command code and the 8-byte UID at offsets 2 to 9,
                    // with no trailing parameter.
                    byte[] cmd = new byte[10];
                    cmd[0] = (byte) 0x22; // Flags
                    cmd[1] = (byte) 0x2B; // Command: get system information
                    // The tag's UID
                    System.arraycopy(tagUid, 0, cmd, 2, tagUid.length);
                    byte[] response = nfcV.transceive(cmd);
                    byte byte_jieguo1 = response[12];// 块数
                    byte byte_jieguo2 = response[13];// 块字节大小
                    byte[] byte_jieguo = {response[11]};
                    jieguo = bytesToHexString2(byte_jieguo);
                } catch (Exception e) {
                } finally {
                    try {
                        nfcV.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return jieguo;
    }

    // 读取容量
    private String getSumSize(Tag tag) {
        // Tries technologies in a fixed order and stops at the first kind the tag lists:
        // MifareClassic total size, then a probe of MifareUltralight pages, then NfcV system
        // information, then the Ndef maximum message size, and last an NdefFormatable branch.
        // cunzai stays true until a kind is found, even if reading it then fails. A result of 0
        // means nothing was measured and is returned as "获取失败".
        String jieguo = "获取失败";
        int jieguo_o = 0;
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();

        try {
            boolean cunzai = true;
            for (String string1 : techList) {
                if (string1.contains("MifareClassic")) {
                    // 和卡建立链接
                    MifareClassic s = MifareClassic.get(tag);
                    try {
                        // 获取标签的容量
                        s.connect();
                        jieguo_o = s.getSize();
                    } catch (Exception e) {
                    } finally {
                        try {
                            s.close();
                        } catch (IOException e) {
                        }
                    }
                    cunzai = false;
                }
            }
            if (cunzai) {
                for (String string : techList) {
                    if (string.contains("MifareUltralight")) {
                        MifareUltralight s1 = MifareUltralight.get(tag);
                        try {
                            // 逐页读取，直到出错为止估算容量
                            s1.connect();
                            // Page 0, as 8 hex characters, is the reference used to detect
                            // wrap-around.
                            String block0 = bytesToHexString2(s1.readPages(0))
                                    .substring(0, 8);
                            int i = 1;
                            // readPages(i) returns pages i to i+3, and characters 8 to 16 are page
                            // i+1. Reads past the end wrap to the first pages, so the first time
                            // page i+1 equals page 0 the tag has i+1 pages. On a 16-page tag that
                            // happens at i = 15 and gives 16 * 4 = 64 bytes. If a read throws
                            // instead, the last size computed is kept.
                            while (i < 99999) {
                                String blockfor = bytesToHexString2(
                                        s1.readPages(i)).substring(8, 16);
                                jieguo_o = (i + 1) * MifareUltralight.PAGE_SIZE;
                                if (blockfor.equals(block0)) break;
                                i++;
                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                s1.close();
                            } catch (IOException e) {
                            }
                        }
                        cunzai = false;
                        break;
                    }
                }
            }

            if (cunzai) {
                for (String s : techList) {
                    if (s.contains("NfcV")) {
                        NfcV nfcV = NfcV.get(tag);
                        byte[] tagUid = tag.getId();
                        try {
                            nfcV.connect();
                            byte[] cmd = new byte[10];
                            cmd[0] = (byte) 0x22; // Flags
                            cmd[1] = (byte) 0x2B; // Command: get system information
                            // The tag's UID
                            System.arraycopy(tagUid, 0, cmd, 2, tagUid.length);
                            byte[] response = nfcV.transceive(cmd);
                            // The tag returns both counts minus one, so 1 is added: response bytes
                            // 0x3F and 0x03 give 64 * 4 = 256. Bytes are signed, so a count byte
                            // above 0x7F turns negative here.
                            int byte_jieguo1 = response[12] + 1;// 块数
                            int byte_jieguo2 = response[13] + 1;// 块字节大小
                            jieguo_o = byte_jieguo1 * byte_jieguo2;
                        } catch (Exception e) {
                        } finally {
                            try {
                                nfcV.close();
                            } catch (IOException e) {
                            }
                        }
                        cunzai = false;
                        break;
                    }
                }
            }
            if (cunzai) {
                for (String s : techList) {
                    if (s.contains("Ndef")) {
                        // contains("Ndef") also matches NdefFormatable, which this test excludes
                        // so the next branch can handle it.
                        if (!s.contains("NdefFormatable")) {
                            Ndef ndef = Ndef.get(tag);
                            try {

                                ndef.connect();
                                // getMaxSize is the largest NDEF message the tag can hold, not its
                                // raw memory size.
                                jieguo_o = ndef.getMaxSize();
                            } catch (Exception e) {
                            } finally {
                                try {
                                    ndef.close();
                                } catch (IOException e) {
                                }
                            }
                            cunzai = false;
                            break;
                        }
                    }
                }
            }
            if (cunzai) {
                for (String s : techList) {
                    // This branch changes the tag: it formats it to NDEF with a single URI record.
                    // It sets no size, so the method still returns "获取失败" for such a tag on this
                    // scan.
                    if (s.contains("NdefFormatable")) {
                        // 将可格式化的标签格式化为NDEF并写入一条URI记录
                        NdefFormatable format = NdefFormatable.get(tag);
                        try {
                            format.connect();
                            NdefMessage ndefMessage = new NdefMessage(
                                    new NdefRecord[]{NdefRecord
                                            .createUri(Uri
                                                    .parse("https://nfc-shop.example"))});
                            format.format(ndefMessage);
                        } catch (Exception e) {
                        } finally {
                            try {
                                format.close();
                            } catch (IOException e) {
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }

        // Every size source that fails leaves jieguo_o at 0, so 0 covers both "no technology
        // matched" and "read failed".
        if (jieguo_o == 0) {
            return jieguo;
        } else {
            jieguo = String.valueOf(jieguo_o);
            return jieguo;
        }
    }

    // 读取标签类型
    private String getType(Tag tag) {
        // Reports the first matching kind in the order MifareClassic, MifareUltralight, Ndef,
        // NfcBarcode, as a fixed name that mirrors the library constant. A type value that no
        // switch case lists leaves "获取失败".
        String jieguo = "获取失败";
        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        try {

            boolean cunzai = true;
            for (String s_1 : techList) {
                if (s_1.contains("MifareClassic")) {
                    // 和卡建立链接
                    MifareClassic s = MifareClassic.get(tag);
                    try {
                        // 获取标签的卡类型
                        s.connect();
                        int tag_type = s.getType();
                        // If connect fails, the switch is skipped, but MifareClassic still counts
                        // as found, so later kinds are not tried.
                        switch (tag_type) {
                            case MifareClassic.TYPE_CLASSIC:// 常规" Mifare "标签
                                jieguo = "MifareClassic_CLASSIC";
                                break;
                            case MifareClassic.TYPE_PLUS:// 略有改进的 MIFARE
                                jieguo = "MifareClassic_PLUS";
                                break;
                            case MifareClassic.TYPE_PRO:// 略有改进的 MIFARE
                                jieguo = "MifareClassic_PRO";
                                break;
                            case MifareClassic.TYPE_UNKNOWN:// 未知的MIFARE标签
                                jieguo = "MifareClassic_UNKNOWN";
                                break;
                        }
                    } catch (Exception e) {
                    } finally {
                        try {
                            s.close();
                        } catch (IOException e) {
                        }
                    }
                    cunzai = false;
                }

            }
            if (cunzai) {
                for (String string : techList) {
                    if (string.contains("MifareUltralight")) {
                        MifareUltralight s1 = MifareUltralight.get(tag);
                        try {
                            // 获取标签的卡类型
                            s1.connect();
                            int mifare_type = s1.getType();
                            switch (mifare_type) {
                                case MifareUltralight.TYPE_ULTRALIGHT:
                                    jieguo = "MifareUltralight_ULTRALIGHT";
                                    break;
                                case MifareUltralight.TYPE_ULTRALIGHT_C:
                                    jieguo = "MifareUltralight_ULTRALIGHT_C";
                                    break;
                                case MifareUltralight.TYPE_UNKNOWN:
                                    jieguo = "MifareUltralight_UNKNOWN";
                                    break;
                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                s1.close();
                            } catch (IOException e) {
                            }
                        }
                        cunzai = false;
                        break;
                    }
                }
            }
            if (cunzai) {
                for (String s : techList) {
                    if (s.contains("Ndef")) {
                        Ndef s2 = Ndef.get(tag);
                        try {
                            s2.connect();
                            String tag_type = s2.getType();
                            // A switch on a String compares with equals. A null type would throw,
                            // and the catch below absorbs it.
                            switch (tag_type) {
                                case Ndef.MIFARE_CLASSIC:
                                    jieguo = "Ndef_MIFARE_CLASSIC";
                                    break;
                                case Ndef.NFC_FORUM_TYPE_1:
                                    jieguo = "Ndef_NFC_FORUM_TYPE_1";
                                    break;
                                case Ndef.NFC_FORUM_TYPE_2:
                                    jieguo = "Ndef_NFC_FORUM_TYPE_2";
                                    break;
                                case Ndef.NFC_FORUM_TYPE_3:
                                    jieguo = "Ndef_NFC_FORUM_TYPE_3";
                                    break;
                                case Ndef.NFC_FORUM_TYPE_4:
                                    jieguo = "Ndef_NFC_FORUM_TYPE_4";
                                    break;

                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                s2.close();
                            } catch (IOException e) {
                            }
                        }
                        cunzai = false;
                        break;
                    }
                }
            }
            if (cunzai) {
                for (String string : techList) {
                    // Matches any tech name containing "Barcode". No later kind follows, so cunzai
                    // is not updated.
                    if (string.contains("Barcode")) {
                        NfcBarcode s3 = NfcBarcode.get(tag);
                        try {
                            s3.connect();
                            int barcode_type = s3.getType();
                            switch (barcode_type) {
                                case NfcBarcode.TYPE_KOVIO:// Kovio Barcode 标签
                                    jieguo = "NfcBarcode_KOVIO";
                                    break;
                                case NfcBarcode.TYPE_UNKNOWN:// 与 Kovio 不同的
                                    // Barcode 标签
                                    jieguo = "NfcBarcode_UNKNOWN";
                                    break;
                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                s3.close();
                            } catch (IOException e) {
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return jieguo;
    }

    // 读取块大小（MifareUltralight的页大小均为4）
    private String getPageSize(Tag tag) {
        // MifareUltralight reports the fixed PAGE_SIZE, but only after a successful connect. NfcV
        // reports the block size from system information, response byte 13 plus one, so 0x03 gives
        // 4. Any other tag, or a failed read, leaves 0 and returns "获取失败".
        int jieguo_o = 0;

        // 判断与标签（卡片）有关的一组技术
        String[] techList = tag.getTechList();
        try {
            boolean cunzai = true;
            for (String s : techList) {
                if (s.contains("MifareUltralight")) {
                    MifareUltralight s1 = MifareUltralight.get(tag);
                    try {
                        s1.connect();
                        jieguo_o = MifareUltralight.PAGE_SIZE;
                    } catch (Exception e) {
                    } finally {
                        try {
                            s1.close();
                        } catch (IOException e) {
                        }
                    }
                    cunzai = false;
                    break;
                }
            }

            if (cunzai) {
                for (String s : techList) {
                    if (s.contains("NfcV")) {
                        NfcV nfcV = NfcV.get(tag);
                        byte[] tagUid = tag.getId();
                        try {
                            nfcV.connect();
                            byte[] cmd = new byte[10];
                            cmd[0] = (byte) 0x22; // Flags
                            cmd[1] = (byte) 0x2B; // Command: get system information
                            // The tag's UID
                            System.arraycopy(tagUid, 0, cmd, 2, tagUid.length);
                            byte[] response = nfcV.transceive(cmd);
                            jieguo_o = response[13] + 1;// 块字节大小
                        } catch (Exception e) {
                        } finally {
                            try {
                                nfcV.close();
                            } catch (IOException e) {
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        if (jieguo_o == 0) {
            return "获取失败";
        } else {
            return String.valueOf(jieguo_o);
        }
    }

    // 获取Bcc0和Bcc1
    private String getBcc0AndBcc1(Tag tag) {
        // 判断与标签（卡片）有关的一组技术
        String jieguo = "获取失败";
        // Reads pages 0 to 3 of a MifareUltralight tag and returns only the first 8 hex
        // characters, the four bytes of page 0, in lowercase.
        byte[] jieguo_o = null;
        String[] techList = tag.getTechList();
        for (String s : techList) {
            if (s.contains("MifareUltralight")) {
                MifareUltralight mifareUltralight = MifareUltralight.get(tag);
                try {
                    mifareUltralight.connect();
                    jieguo_o = mifareUltralight.readPages(0);
                } catch (Exception e) {
                } finally {
                    try {
                        mifareUltralight.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        if (jieguo_o == null) {
            return jieguo;
        } else {
            jieguo = bytesToHexString2(jieguo_o).substring(0, 8);
            return jieguo;
        }
    }

    /**
     * Counts hex characters, which is twice the byte count: a 4-byte ID gives 8 and a 7-byte ID
     * gives 14. An empty ID throws from toUpperCase.
     */
    private int getIdLenth(Tag tag) {
        byte[] dataId = tag.getId();
        String Id = bytesToHexString2(dataId).toUpperCase();
        return Id.length();
    }

    // ===================界面显示===
    // 扫卡 并在第1页输出
    public void readTag_IdGeshi(Tag tag) {


        // Each derived field slices the uppercase hex ID. The "反码" fields reverse byte order with
        // fan. Slices from the front use substring(0, n), and slices from the end start at
        // id.length() minus n.
        TextView textView_0qu0kuai = findViewById(R.id.TextView_0qu0kuai);
        TextView textView_id = findViewById(R.id.TextView_id);
        TextView textView_8hnd16 = findViewById(R.id.TextView_8hnd16);
        TextView textView_8hnd16f = findViewById(R.id.TextView_8hnd16f);
        TextView textView_8hnd10 = findViewById(R.id.TextView_8hnd10);
        TextView textView_8hnd10f = findViewById(R.id.TextView_8hnd10f);
        TextView textView_weigen26 = findViewById(R.id.TextView_weigen26);
        TextView textView_weigen26f = findViewById(R.id.TextView_weigen26f);
        TextView textView_weigen34 = findViewById(R.id.TextView_weigen34);
        TextView textView_weigen34f = findViewById(R.id.TextView_weigen34f);
        TextView textView_6hnd16 = findViewById(R.id.TextView_6hnd16);
        TextView textView_6hnd16f = findViewById(R.id.TextView_6hnd16f);
        TextView textView_6hnd10 = findViewById(R.id.TextView_6hnd10);
        TextView textView_6hnd10f = findViewById(R.id.TextView_6hnd10f);
        TextView textView_4hnd16 = findViewById(R.id.TextView_4hnd16);
        TextView textView_4hnd16f = findViewById(R.id.TextView_4hnd16f);
        TextView textView_4hnd10 = findViewById(R.id.TextView_4hnd10);
        TextView textView_4hnd10f = findViewById(R.id.TextView_4hnd10f);
        // Id过短时截取会出错，此时显示失败

        try {
            // 获取Id（十六进制）
            String id = readTag_Id(tag);
            // These two views are set before any slicing. If readTag_Id throws, they keep the
            // previous scan's text, and the catch below never touches them.
            textView_0qu0kuai.setText("0扇区0块：" + readTag_block0(tag));
            textView_id.setText("卡Id号码：" + id);
            // Needs at least 8 hex characters, that is a 4-byte ID. A shorter ID throws here, and
            // the catch fills every derived field with 失败. For "A1B2C3D4" this shows "A1B2C3D4",
            // and the line below shows "D4C3B2A1".
            textView_8hnd16.setText("8HND16进制正码：" + id.substring(0, 8));
            textView_8hnd16f.setText("8HND16进制反码：" + fan(id).substring(0, 8));
            // Eight hex digits fit in a long and are at most 4294967295, which has ten decimal
            // digits. "A1B2C3D4" gives 2712847316.
            textView_8hnd10.setText("8HND10进制正码："
                    + frontCompWithZore(
                    Long.parseLong(id.substring(0, 8), 16), 10));
            // Reverses only the first 8 characters before parsing. For "A1B2C3D4" it parses
            // "D4C3B2A1" and gives 3569595041.
            textView_8hnd10f.setText("8HND10进制反码："
                    + frontCompWithZore(
                    Long.parseLong(fan(id.substring(0, 8)), 16), 10));
            // The last three bytes split into one byte and two bytes. For "A1B2C3D4" the tail
            // "B2C3D4" gives "B2" = 178 and "C3D4" = 50132, shown as "178,50132".
            textView_weigen26.setText("韦根26正码："
                    + frontCompWithZore(
                    Long.parseLong(id.substring(id.length() - 6, id.length() - 4), 16), 3)
                    + ","
                    + frontCompWithZore(Long.parseLong(id.substring(id.length() - 4, id.length()), 16), 5));
            // Same split on the tail of fan(id): "D4C3B2A1" ends in "C3B2A1", which gives
            // "195,45729".
            textView_weigen26f.setText("韦根26反码："
                    + frontCompWithZore(
                    Long.parseLong(fan(id).substring(fan(id).length() - 6, fan(id).length() - 4), 16), 3)
                    + ","
                    + frontCompWithZore(Long.parseLong(fan(id).substring(fan(id).length() - 4, fan(id).length()), 16), 5));
            // The last four bytes split into two halves: "A1B2" = 41394 and "C3D4" = 50132 give
            // "41394,50132".
            textView_weigen34.setText("韦根34正码："
                    + frontCompWithZore(
                    Long.parseLong(id.substring(id.length() - 8, id.length() - 4), 16), 5)
                    + ","
                    + frontCompWithZore(Long.parseLong(id.substring(id.length() - 4, id.length()), 16), 5));
            // On fan(id) = "D4C3B2A1" this gives 0xD4C3 = 54467 and 0xB2A1 = 45729, shown as
            // "54467,45729".
            textView_weigen34f.setText("韦根34反码："
                    + frontCompWithZore(
                    Long.parseLong(fan(id).substring(fan(id).length() - 8, fan(id).length() - 4), 16), 5)
                    + ","
                    + frontCompWithZore(Long.parseLong(fan(id).substring(fan(id).length() - 4, fan(id).length()), 16), 5));
            // The forward value takes the last six characters, while the reversed value on the
            // next line reverses the first six. For "A1B2C3D4" these are "B2C3D4" and "C3B2A1".
            textView_6hnd16.setText("6HND16进制正码："
                    + id.substring(id.length() - 6, id.length()));
            textView_6hnd16f.setText("6HND16进制反码：" + fan(id.substring(0, 6)));
            // "B2C3D4" is 11715540, already eight digits, so no padding is added.
            textView_6hnd10.setText("6HND10进制正码："
                    + frontCompWithZore(
                    Long.parseLong(id.substring(id.length() - 6, id.length()), 16), 8));
            textView_6hnd10f.setText("6HND10进制反码："
                    + frontCompWithZore(
                    Long.parseLong(fan(id.substring(0, 6)), 16), 8));
            // Same pattern with two bytes: "C3D4" forward and fan("A1B2") = "B2A1" reversed, which
            // are 50132 and 45729 in decimal.
            textView_4hnd16.setText("4HND16进制正码："
                    + id.substring(id.length() - 4, id.length()));
            textView_4hnd16f.setText("4HND16进制反码：" + fan(id.substring(0, 4)));
            textView_4hnd10.setText("4HND10进制正码："
                    + frontCompWithZore(
                    Long.parseLong(id.substring(id.length() - 4, id.length()), 16), 5));
            textView_4hnd10f.setText("4HND10进制反码："
                    + frontCompWithZore(
                    Long.parseLong(fan(id.substring(0, 4)), 16), 5));
        } catch (Exception e) {
            // Only the derived fields are reset. The sector-0 and ID views keep whatever was set
            // before the failure.
            textView_8hnd16.setText("8HND16进制正码：失败");
            textView_8hnd16f.setText("8HND16进制反码：失败");
            textView_8hnd10.setText("8HND10进制正码：失败");
            textView_8hnd10f.setText("8HND10进制反码：失败");
            textView_weigen26.setText("韦根26正码：失败");
            textView_weigen26f.setText("韦根26反码：失败");
            textView_weigen34.setText("韦根34正码：失败");
            textView_weigen34f.setText("韦根34反码：失败");
            textView_6hnd16.setText("6HND16进制正码：失败");
            textView_6hnd16f.setText("6HND16进制反码：失败");
            textView_6hnd10.setText("6HND10进制正码：失败");
            textView_6hnd10f.setText("6HND10进制反码：失败");
            textView_4hnd16.setText("4HND16进制正码：失败");
            textView_4hnd16f.setText("4HND16进制反码：失败");
            textView_4hnd10.setText("4HND10进制正码：失败");
            textView_4hnd10f.setText("4HND10进制反码：失败");
        }
    }

    // 扫卡 并在第2页输出
    public void readTag_xinpianxinghao(Tag tag) {
        // Runs every reader first and only then writes the views. An exception from any step, such
        // as getIdLenth on an empty ID, leaves all views showing the previous scan. Each reader
        // connects and closes on its own, one after another on the same tag.
        try {
            TextView textView_teachlist = findViewById(R.id.TextView_teachlist);
            TextView textView_atqa = findViewById(R.id.TextView_atqa);
            TextView textView_sak = findViewById(R.id.TextView_sak);
            TextView textView_ats = findViewById(R.id.TextView_ats);
            TextView textView_dsfid = findViewById(R.id.TextView_dsfid);
            TextView textView_afi = findViewById(R.id.TextView_afi);
            TextView textView_sumsize = findViewById(R.id.TextView_sumsize);
            TextView textView_pagesize = findViewById(R.id.TextView_pagesize);
            TextView textView_IdLenth = findViewById(R.id.TextView_IdLenth);
            TextView textView_type = findViewById(R.id.TextView_type);
            TextView textView_xinPanxinghao = findViewById(R.id.TextView_xinPanxinghao);

            String teachlist = readTag_Teachlist(tag);
            String atqa = getAtqa(tag);
            String sak = getSak(tag);
            String ats = getAts(tag);
            String dsfid = getDsfid(tag);
            String afi = getAfi(tag);
            // For a tag that lists none of the earlier size sources but does list NdefFormatable,
            // this call formats the tag, as described in getSumSize.
            String sumsize = getSumSize(tag);
            String pagesize = getPageSize(tag);
            String idLenth = String.valueOf(getIdLenth(tag));
            String type = getType(tag);
            textView_teachlist.setText(teachlist);
            textView_atqa.setText("ATQA:" + atqa);
            textView_sak.setText("SAK:" + sak);
            textView_ats.setText("ATS:" + ats);
            textView_dsfid.setText("DSFID:" + dsfid);
            textView_afi.setText("AFI:" + afi);
            textView_sumsize.setText("SumSize(bytes):" + sumsize);
            textView_pagesize.setText("PageSize(bytes):" + pagesize);
            textView_IdLenth.setText("IdLenth:" + idLenth);
            textView_type.setText("TagType:" + type);
            // The signature joins eight of the values with no separator and leaves out the tech
            // list and ATS. ATQA and AFI go in as lowercase hex, and SAK and DSFID as signed
            // decimal, exactly as returned.
            String ty =
                    atqa + sak + dsfid + afi + sumsize + pagesize + idLenth + type;


            // 芯片型号与特征串对照表
            String[][] TYPE_xinpian = {

                    {"S50或FM1108",
                            "04008获取失败获取失败1024获取失败8MifareClassic_CLASSIC"},
                    {"FM1208或FM1204",
                            "040032获取失败获取失败获取失败获取失败8获取失败"},
                    {"S70",
                            "020024获取失败获取失败4096获取失败8MifareClassic_CLASSIC"},
                    {"NTAG216",
                            "44000获取失败获取失败924414MifareUltralight_ULTRALIGHT_C"},
                    {"NTAG213",
                            "44000获取失败获取失败180414MifareUltralight_ULTRALIGHT_C"},
                    {"NTAG215",
                            "44000获取失败获取失败540414MifareUltralight_ULTRALIGHT_C"},
                    {"UltraLight_C",
                            "44000获取失败获取失败176414MifareUltralight_ULTRALIGHT_C"},
                    {"UltraLightEV1",
                            "44000获取失败获取失败80414MifareUltralight_ULTRALIGHT"},

                    {"NXP mifare plus x2k/x4k/s4k",
                            "420032获取失败获取失败获取失败获取失败14获取失败"},
                    {"NXP mifare plus s2k",
                            "440032获取失败获取失败获取失败获取失败14获取失败"},

                    {"NXP D21(Desfire 2leve)",
                            "440332获取失败获取失败2046获取失败14Ndef_NFC_FORUM_TYPE_4"},
                    {"NXP D41(Desfire 4leve)",
                            "440332获取失败获取失败4094获取失败14Ndef_NFC_FORUM_TYPE_4"},
                    {"NXP D81(Desfire 8leve)",
                            "440332获取失败获取失败7678获取失败14Ndef_NFC_FORUM_TYPE_4"},

                    {"TI2048",
                            "获取失败获取失败000256416获取失败"},
                    {"NXP I-CODE SLI/SLIX",
                            "获取失败获取失败000112416获取失败"},
            };
            // Text shown when no table entry matches.
            String jieguo = "本次获取失败,个别卡需刷卡两次，其中有一次是正确的";
            for (int i = 0; i < TYPE_xinpian.length; i++) {
                // An entry matches when its signature contains ty anywhere, not only when the two
                // are equal. The first matching entry in table order wins, so order matters when
                // one signature contains another.
                if (TYPE_xinpian[i][1].contains(ty)) {
                    jieguo = TYPE_xinpian[i][0];
                    break;
                }
            }
            textView_xinPanxinghao.setText("芯片型号:" + jieguo);
        } catch (Exception e) {

        }
    }

}
