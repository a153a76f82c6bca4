/*
 * Launcher screen that adds both tab fragments to one container once, then switches tabs by
 * showing one and hiding the other, so each keeps its views and state. A badge on the centre tab
 * shows the unread count.
 */
package com.telrolor.shengqiangou.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.shengqiangou.main.fragment.CenterFragment;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

/**
 * The launcher: the home tab and the personal centre tab over a bottom bar, with the unread
 * count on the centre's button.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public Fragment homeFragment;
    public Fragment centerFragment;
    public TextView unreadView;
    public int unreadCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initViews() {
        // The launch intent's keys and data extras are passed straight to HomeFragment.
        homeFragment = HomeFragment.newInstance(getIntent().getStringExtra("keys"), getIntent().getStringExtra("data"));
        centerFragment = new CenterFragment();
        // commitNow runs the transaction at once, so both fragments exist, with the centre tab
        // hidden, before any tab can be tapped.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, homeFragment)
                .add(R.id.home_container, centerFragment).hide(centerFragment).commitNow();
        // the bar takes the gap that HomeFragment leaves below its list
        findViewById(R.id.home_tab_bar).getLayoutParams().height = unitSize;
        unreadView = findViewById(R.id.home_tab_unread);
        findViewById(R.id.home_tab_home).setOnClickListener(this);
        findViewById(R.id.home_tab_center).setOnClickListener(this);
        refreshUnread();
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the home tab selects the centre tab.
        boolean home = v.getId() == R.id.home_tab_home;
        getSupportFragmentManager().beginTransaction().show(home ? homeFragment : centerFragment)
                .hide(home ? centerFragment : homeFragment).commitNow();
    }

    /**
     * Only stores the count; the badge changes when refreshUnread runs.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public void refreshUnread() {
        if (unreadView != null) {
            unreadView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            // Counts of 100 and up read 99+, so 7 shows 7 and 250 shows 99+; zero or less hides
            // the badge.
            unreadView.setText(unreadCount >= 100 ? "99+" : unreadCount + "");
        }
    }
}
