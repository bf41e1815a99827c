/*
 * Hosts the home screen: a ViewPager of tabs from HomePagerAdapter linked to a TabLayout, a banner
 * ad, and an add button that opens the world list in selection mode. The add button's visibility
 * is recomputed when a page is selected and when a LoginStateChangedEvent arrives on the main
 * thread; it shows only on the last tab for a logged-in user. An AdsRemovedEvent hides the banner.
 * Both handlers receive events only while the EventBus registration made in onCreate lasts, up to
 * the unregister in onDestroy.
 */
package app.ui.buildings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Cat;
import com.galsano.buildingsforminecraftpe.data.Usr;
import com.galsano.buildingsforminecraftpe.ui.view.WorldListAct;
import com.galsano.maketoolisoviewer.NumberTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ads.InterstitialAdManager;
import app.events.AdsRemovedEvent;
import app.events.LoginStateChangedEvent;
import app.support.Logger;
import app.ui.pager.HomePagerAdapter;

public class HomeFragment extends Fragment {
    private ViewPager viewPager;
    private FloatingActionButton addButton;
    private AdView adView;

    public static HomeFragment newInstance() {
        HomeFragment frg = new HomeFragment();
        Bundle arg = new Bundle();
        frg.setArguments(arg);
        return frg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the @Subscribe handlers below depend on this call.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        adView = view.findViewById(R.id.adView);
        // Kept in a field so the AdsRemovedEvent handler can hide the same view later.
        InterstitialAdManager.getInstance().showBanner(adView);
        HomePagerAdapter adapter = new HomePagerAdapter(this.getContext(), getChildFragmentManager());
        viewPager = view.findViewById(R.id.tab_vp);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        addButton = view.findViewById(R.id.add_btn);
        // Starts hidden; it is shown only after updateAddButton runs from a page selection or a
        // login event.
        addButton.hide();

        // Only onPageSelected acts; its argument goes to updateAddButton as the tab index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HomeFragment.this.updateAddButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the world list in selection mode.
                Intent i = new Intent(HomeFragment.this.getContext(), WorldListAct.class);
                i.putExtra("mode", NumberTool.mode.SELECTING);
                // Started from the host activity, so the result with request code 1456 goes to the
                // activity's onActivityResult, not to this fragment's.
                HomeFragment.this.getActivity().startActivityForResult(i, 1456);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The last tab index is Cat.ids().length - 1. With 5 ids, only tab 4 takes the show() branch, and
     * only with a logged-in user.
     */
    private void updateAddButton(int cat) {
        // Login state is read fresh on every call, so a sign-in or sign-out is reflected on the
        // next page change or event.
        Usr user = Usr.getLoginUser();
        Logger.logDebug("HomeFgm", "showAddBtn: " + cat);
        if (user != null && cat == Cat.ids().length - 1) {
            addButton.show();
        } else {
            addButton.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginStateChangedEvent event) {
        // Re-evaluates for the tab now shown, since login can change without a page change.
        // Example: with 5 ids and tab 4 visible, logging in shows the button at once.
        updateAddButton(viewPager.getCurrentItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdsRemovedEvent event) {
        // Hides the banner; nothing in this class makes it visible again.
        adView.setVisibility(View.GONE);
    }
}
