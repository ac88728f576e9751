/*
 * Shows a page with two clickable web links. onCreateView inflates the layout, and once the host
 * activity is created, onActivityCreated looks up the two text views through the activity and
 * fills each with a link parsed from HTML. LinkMovementMethod is what makes tapping a link open
 * it.
 */
package com.example.liuzhanyong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Fragment0 extends Fragment {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change.
     */
    public Fragment0() {
    }

    /**
     * Fragment创建
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment0, container, false);
    }

    /**
     * 当Fragment依附的Activity创建完成后调用，设置两个超链接文本
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The views are found through getActivity(), so the home1 and home2 ids must be reachable
        // from the activity's view hierarchy at this point.
        super.onActivityCreated(savedInstanceState);

        //获取id为home1的textView
        TextView Home1TextView = getActivity().findViewById(R.id.home1);
        //自己要显示的html超链接字符串
        String string2 = "<a href='https://shop.example'>示例企业</a>";
        //将字符串转换成链接
        CharSequence charSequence2 = Html.fromHtml(string2);
        //设置字符串显示到textView上
        Home1TextView.setText(charSequence2);
        //设置链接点击
        Home1TextView.setMovementMethod(LinkMovementMethod.getInstance());
        //清除画笔的所有标志
        Home1TextView.getPaint().setFlags(0);
        //获取id为home2的textView
        TextView Home2TextView = getActivity().findViewById(R.id.home2);
        //自己要显示的html超链接字符串
        String string = "<a href='https://shop.example'>点击进入商城</a>";
        //将字符串转换成链接
        CharSequence charSequence = Html.fromHtml(string);
        //设置字符串显示到textView上
        Home2TextView.setText(charSequence);
        //设置超链接
        Home2TextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
