/*
 * Hosts four main pages as fragments in a CustomViewPage, switched by four radio buttons. initView
 * fills the fragment list and the button list in the same order, so a button's index in bottom_rbs
 * is also its page index. change_buutom_vp_fragment takes a tapped button and either reloads the
 * home or friend-circle page already on screen or switches pages. It also sends a user whose
 * identity is 0 to Login for any page but the first. Back must be pressed twice within two seconds
 * to exit.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomViewPage;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类是主界面下四个与其相关的Fragment界面地跳转界面
 * 将四个Fragment纳入到Viewpage界面中进行管理会更加方便地对Fragment的动态预加载
 *
 */
public class PublicButtomMainActivity extends FragmentActivity {

    private List<Fragment> bottom_vp_fragments = new ArrayList<>();
    /**
     * The order must match bottom_vp_fragments, because change_buutom_vp_fragment uses a button's
     * index here as its page index.
     */
    private List<RadioButton> bottom_rbs = new ArrayList<>();//管理该界面下四个按钮

    private CustomViewPage bottom_main_vp;
    //需要定义多个Viewpager的适配器
    private Buttom_vp_FragmentAdapter bvf;

    //用户数据存储类
    private UserSharedPreferences user_share;

    /**
     * Starts at 0, so the first Back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long currentBackPressedTime = 0;//当前按下的返回键的系统时间
    private static final int BACK_PRESSED_INTERVAL = 2000;//在该时间内按下才可以返回退出程序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_buttom_main);
        SysOutApplication.getInstance().addActivity(this);
        user_share = UserSharedPreferences.getInstance(this);
        initView();
    }


    /**
     * 初始化界面控件
     */
    public void initView() {
        //为Fragment集合赋值
        bottom_vp_fragments.add(new HomePageFragment());//首页Fragment
        bottom_vp_fragments.add(new MyFriendCircleFragment());//朋友圈Fragment
        bottom_vp_fragments.add(new MyPersonalCenterFragment());//我的主页Fragment
        bottom_vp_fragments.add(new ContactMeFragment());//与我相关Fragment

        //初始化ViewPager控件
        bottom_main_vp = (CustomViewPage) findViewById(R.id.bottom_main_vp);
        // A limit of 4 keeps every other page alive next to the current one, so switching pages
        // does not rebuild their fragments.
        bottom_main_vp.setOffscreenPageLimit(4);//设置预加载缓存的最大量
        bvf = new Buttom_vp_FragmentAdapter(getSupportFragmentManager());
        bottom_main_vp.setAdapter(bvf);
        bottom_main_vp.setNoScroll(true);

        //初始化四个按钮
        RadioButton buttom_main_home = (RadioButton) findViewById(R.id.buttom_main_home);//初始化“首页”下面的按钮
        RadioButton buttom_main_my_friend_circle = (RadioButton) findViewById(R.id.buttom_main_my_friend_circle);//初始化“朋友圈”下面的按钮
        RadioButton buttom_main_my_personal_center = (RadioButton) findViewById(R.id.buttom_main_my_personal_center);//初始化“我的主页”下面地按钮
        RadioButton buttom_main_contact_me = (RadioButton) findViewById(R.id.buttom_main_contact_me);//初始化“与我相关”下面地按钮


        //为集合设置主界面下四个界面的按钮
        bottom_rbs.add(buttom_main_home);// 首页按钮放入集合中
        bottom_rbs.add(buttom_main_my_friend_circle);// 朋友圈地按钮放入集合中
        bottom_rbs.add(buttom_main_my_personal_center);// 我的主页按钮放入集合中
        bottom_rbs.add(buttom_main_contact_me);// 与我相关按钮放入集合中
    }

    /**
     * 改变ViewPager界面上的Fragment的方法
     *
     * @param view
     */
    public void change_buutom_vp_fragment(View view) {
        int index = bottom_rbs.indexOf(view);
        // Tapping the button of the page already shown reloads that page's data instead of
        // switching. Only home (0) and friend circle (1) do this; pages 2 and 3 just set the same
        // item again.
        if (index == 0 && bottom_main_vp.getCurrentItem() == 0) {
            HomePageFragment homeFragment = (HomePageFragment) bottom_vp_fragments.get(0);
            homeFragment.initdata();
        } else if (index == 1 && bottom_main_vp.getCurrentItem() == 1) {
            MyFriendCircleFragment friendCircleFragment = (MyFriendCircleFragment) bottom_vp_fragments.get(1);
            friendCircleFragment.initData();
        } else {
            bottom_main_vp.setCurrentItem(index);
        }
        // The page switch above has already happened, so a user whose identity is 0 still lands on
        // the tapped page while Login opens with "type" set to "sy".
        if (index != 0 && user_share.GetIdentity() == 0) {
            Toast.makeText(this, "请先登录吧", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("type", "sy");
            intent.setClass(this, Login.class);
            startActivity(intent);
        }
    }

    /**
     * 在主界面下ViewPage的自定义适配器
     *
     *
     */
    class Buttom_vp_FragmentAdapter extends FragmentPagerAdapter {

        public Buttom_vp_FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bottom_vp_fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return bottom_vp_fragments.get(position);
        }

        /**
         * The empty override skips FragmentPagerAdapter's own teardown, so a page that leaves the
         * window keeps its fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last recorded one only records the time and shows a
        // toast. For example, presses at t and t+1500 call exit, while presses at t and t+2500
        // only restart the window.
        if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
            currentBackPressedTime = System.currentTimeMillis();
            Toast.makeText(PublicButtomMainActivity.this, "再按一次返回键将退出微内", Toast.LENGTH_SHORT).show();
        } else {
            SysOutApplication.getInstance().exit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null outState is replaced with an empty Bundle. Any exception from the superclass save
        // is printed and swallowed, so saving state does not end the activity with that exception.
        Bundle bundle = (outState == null) ? new Bundle() : outState;
        try {
            super.onSaveInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
