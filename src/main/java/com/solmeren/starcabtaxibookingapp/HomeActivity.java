/*
 * Hosts the main screen, where a navigation drawer list swaps fragments in and out of the
 * mainContent container, with Book Now as both the starting screen and the fallback. onCreate
 * builds the seven drawer entries and the toggle that ties the action bar's home button to the
 * drawer. onPostCreate syncs the toggle and shows Book Now. Taps go through onItemClick to
 * onNavigationDrawerItemSelected, which chooses the fragment, title and position. Back presses
 * step to Book Now before leaving the activity. The static lastSelectedPosition and
 * isBookNowContinueButtonPressed outlive the instance and are public, so other code can read or
 * set them.
 */
package com.solmeren.starcabtaxibookingapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.Pelvefen.utils.ComplexPreferences;
import com.facebook.FacebookSdk;
import com.solmeren.adapter.SliderMenuAdapter;
import com.solmeren.bean.SliderOptionBean;
import com.solmeren.constants.Constant;
import com.solmeren.fragments.FragBookNowScreen;
import com.solmeren.fragments.FragRateCard;
import com.solmeren.fragments.FragReportIssue;
import com.solmeren.fragments.FragShareApp;
import com.solmeren.fragments.FragUserProfile;

import java.util.ArrayList;

public class HomeActivity extends ActionBarActivity implements OnItemClickListener {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private String[] city;
    /**
     * Index of the drawer entry now shown, starting at 1 (Book Now); because it is static it
     * survives this activity, which is why onDestroy resets it.
     */
    public static int lastSelectedPosition = 1;
    /**
     * When true, back reloads a fresh Book Now instead of leaving; onBackPressed clears it, and
     * this class never sets it to true.
     */
    static public boolean isBookNowContinueButtonPressed = false;
    ArrayList<SliderOptionBean> mOptionMenuData;
    private SliderMenuAdapter menuAdapter;
    FragmentManager fragmentManager;
    Fragment fragment;
    /**
     * Class name of the fragment in mainContent; onBackPressed compares it with Book Now to decide
     * whether back leaves the activity.
     */
    private String currentSelectedFragment = FragBookNowScreen.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.home_screen);
        setTitle("Home Screen");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));

        city = getResources().getStringArray(R.array.City);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerListView = (ListView) findViewById(R.id.drawerList1);


        // Resource IDs are looked up by name into shared static Constant fields; getIdentifier
        // returns 0 when no drawable of that name exists.
        Constant.menuIconBgBlack = getResources().getIdentifier("slider_bg_icon", "drawable", getPackageName());
        Constant.menuIconBgBlue = getResources().getIdentifier("slider_bg_icon_hover", "drawable", getPackageName());
        Constant.menuIconTextColorWhite = getResources().getColor(R.color.color_white);
        Constant.menuIconTextColorBlue = getResources().getColor(R.color.color_menu_text_selected_color);


        // Entry order fixes the positions the switch in onNavigationDrawerItemSelected uses (0
        // profile, 1 book, 2 rate card, 3 share, 4 report, 5 call, 6 logout), so inserting an
        // entry shifts every later case.
        mOptionMenuData = new ArrayList<SliderOptionBean>();
        mOptionMenuData.add(new SliderOptionBean(null, "User Profile"));
        mOptionMenuData.add(new SliderOptionBean(getResources().getIdentifier("menu_icon_01", "drawable", getPackageName()), "Book new ride"));
        mOptionMenuData.add(new SliderOptionBean(getResources().getIdentifier("menu_icon_02", "drawable", getPackageName()), "Rate card"));
        mOptionMenuData.add(new SliderOptionBean(getResources().getIdentifier("menu_icon_03", "drawable", getPackageName()), "Share app"));
        mOptionMenuData.add(new SliderOptionBean(getResources().getIdentifier("menu_icon_04", "drawable", getPackageName()), "Report issue"));
        mOptionMenuData.add(new SliderOptionBean(getResources().getIdentifier("menu_icon_05", "drawable", getPackageName()), "Call support"));
        mOptionMenuData.add(new SliderOptionBean(getResources().getIdentifier("logout", "drawable", getPackageName()), "Logout"));

        menuAdapter = new SliderMenuAdapter(this, mOptionMenuData);
        mDrawerListView.setAdapter(menuAdapter);
        // Both drawer callbacks only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

        };


        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Shows the home button so its taps reach onOptionsItemSelected and, through it, the
        // toggle.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Tapping the entry already shown only closes the drawer, so the fragment is not rebuilt;
        // for example, with Book Now at 1, tapping position 1 just closes the drawer.
        if (lastSelectedPosition != position) {
            onNavigationDrawerItemSelected(position);
            menuAdapter.notifyDataSetChanged();
        } else {
            mDrawerLayout.closeDrawers();
        }

    }

    /**
     * Resets the static position so the next HomeActivity starts with Book Now marked.
     */
    @Override
    protected void onDestroy() {
        lastSelectedPosition = 1;
        super.onDestroy();
    }

    public void onNavigationDrawerItemSelected(int position) {

        // Book Now is the default, so the call and logout entries still have a fragment to place,
        // with its title and position.
        fragment = Fragment.instantiate(this, FragBookNowScreen.class.getName());
        fragmentManager = getSupportFragmentManager();
        currentSelectedFragment = FragBookNowScreen.class.getName();
        lastSelectedPosition = 1;
        setTitle("Book Now");

        // Cases 5 and 6 keep the Book Now defaults set above, so Book Now still replaces
        // mainContent after dialling or logging out; a position outside 0–6 behaves the same way.
        switch (position) {
            case 0:
                fragment = Fragment.instantiate(this, FragUserProfile.class.getName());
                currentSelectedFragment = FragUserProfile.class.getName();
                lastSelectedPosition = 0;
                setTitle("My Profile");
                break;
            case 1:
                fragment = Fragment.instantiate(this, FragBookNowScreen.class.getName());
                currentSelectedFragment = FragBookNowScreen.class.getName();
                lastSelectedPosition = 1;
                setTitle("Book Now");
                break;

            case 2:
                fragment = Fragment.instantiate(this, FragRateCard.class.getName());
                currentSelectedFragment = FragRateCard.class.getName();
                lastSelectedPosition = 2;
                setTitle("Rate Card");
                break;

            case 3:
                fragment = Fragment.instantiate(this, FragShareApp.class.getName());
                currentSelectedFragment = FragShareApp.class.getName();
                lastSelectedPosition = 3;
                setTitle("Share Application");
                break;

            case 4:
                fragment = Fragment.instantiate(this, FragReportIssue.class.getName());
                currentSelectedFragment = FragReportIssue.class.getName();
                lastSelectedPosition = 4;
                setTitle("Report Issue");
                break;

            case 5:
                // ACTION_CALL dials at once rather than opening the dialer; without the CALL_PHONE
                // permission, startActivity throws a SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:0123-4-567-890"));
                startActivity(intent);
                break;
            case 6:
                // Clears the preferences stored under Constant.USER_INFO and commits them, then
                // opens SplashLoginActivity and finishes this activity, so back cannot return to
                // it.
                ComplexPreferences mComplexPreferences = ComplexPreferences.getComplexPreferences(HomeActivity.this, Constant.USER_INFO, MODE_PRIVATE);
                mComplexPreferences.clear();
                mComplexPreferences.commit();
                Intent loginIntent = new Intent(HomeActivity.this, SplashLoginActivity.class);
                startActivity(loginIntent);
                finish();
                break;
        }
        mDrawerLayout.closeDrawers();

        // The replace goes through without addToBackStack, so the fragment manager keeps no
        // history and back navigation is handled entirely by onBackPressed.
        fragmentManager.beginTransaction()
                .replace(R.id.mainContent, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items fall
        // through to the default handling.
        if(mDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Once the continue flag is set, back swaps in a new Book Now instance, even if Book Now
        // is already showing, and clears the flag.
        if(isBookNowContinueButtonPressed){
            isBookNowContinueButtonPressed = false;
            fragmentManager = getSupportFragmentManager();
            fragment = Fragment.instantiate(this, FragBookNowScreen.class.getName());
            currentSelectedFragment = FragBookNowScreen.class.getName();
            lastSelectedPosition = 1;
            setTitle("Book Now");
            fragmentManager.beginTransaction()
                    .replace(R.id.mainContent, fragment)
                    .commit();
        }else {
            // From Book Now, back leaves the activity; from any other fragment it first goes to
            // Book Now. For example, with Rate Card shown, the first back shows Book Now and the
            // second exits.
            if (currentSelectedFragment.equals(FragBookNowScreen.class.getName())) {
                lastSelectedPosition = 1;
                super.onBackPressed();
            } else {

                // Unlike the other branches, this one leaves the fragment field pointing at the
                // previous instance.
                fragmentManager.beginTransaction()
                        .replace(R.id.mainContent, Fragment.instantiate(this, FragBookNowScreen.class.getName()))
                        .commit();
                currentSelectedFragment = FragBookNowScreen.class.getName();
                lastSelectedPosition = 1;
                setTitle("Book Now");
                // Refreshes the list after lastSelectedPosition changes.
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is synced here, after state is restored, so its indicator matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
        openDefaultFragment();
    }

    /**
     * Shows Book Now without setting currentSelectedFragment or lastSelectedPosition; at creation
     * both already name Book Now, through the field initialiser and the reset in onDestroy.
     */
    private void openDefaultFragment(){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContent, Fragment.instantiate(this, FragBookNowScreen.class.getName()))
                .commit();
        setTitle("Book Now");
    }

}
