/*
 * Runs the main screen after login: a toolbar, a side drawer of custom menu rows, and one content
 * area whose fragment changes as rows are tapped. onCreate reads the stored user and token rows
 * from the local database and fills the drawer header. It then uses the static showChat flag to
 * choose Chat or Dashboard as the first fragment, checks the app version against the server, and
 * takes a screen-dim wake lock. onClick recolours the drawer rows, stores the chosen fragment and
 * commits it through closeDrawer. The online toggle and the logout dialog send the stored user id
 * and token to the server with Volley; replies show as toasts, and a successful logout clears the
 * login table and opens Login.
 */
package com.lanlelix.android.laddu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.utils.Dialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It listens to its own drawer rows through onClick. The NavigationView item listener only closes
 * the drawer.
 */
public class Navigation_Activity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {


    DrawerLayout drawerLayout;
    /**
     * Holds the fragment last chosen for the content area. closeDrawer and the first commit in
     * onCreate put it into container_body, and it stays set after the commit.
     */
    Fragment fragment = null;
    String title = "";
    private Toolbar mToolbar;
    NavigationView navigationView;
    TextView action_bar_text, dashboard_text, my_account_text, payment_text, help_text, report_text, txt_version, chat_text, banking_text;
    LinearLayout dashboard_ly, my_account_ly, expanded_ly, edit_profile_ly, cab_info_ly, license_info_ly, change_pass_ly, payment_ly, report_issue_ly, help_ly, dashboard_view, my_account_view, payment_view, help_view, report_view, chat_ly, chat_view, banking_ly, banking_view;
    ToggleButton on_off;
    /**
     * Set from getCard of the last stored user row in onCreate. Because it is static, every
     * instance shares it and it keeps its value after this activity ends.
     */
    public static String taxi_id;
    /**
     * Read once in onCreate to pick Chat instead of Dashboard as the first fragment and
     * highlighted row. Nothing in this class writes it, so it keeps whatever value was set before
     * the activity was created.
     */
    public static boolean showChat = false;
    ImageView dashboard_img, my_account_img, payment_img, help_img, report_img, chat_img, banking_img;
    TextView online_offline;
    /**
     * The four header and id strings come from the last row of the user table and stay null when
     * that table is empty. status holds the last toggle choice, "1" for online and "0" for
     * offline, and On_Off sends it.
     */
    String str_nav_header_name, str_nav_header_email, str_nav_header_img, str_user_id, status;
    /**
     * Static so other code can reach the drawer header views without a reference to this activity.
     * Each onCreate replaces them with the views of the newest instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView nav_header_email, nav_header_name;
    @SuppressLint("StaticFieldLeak")
    public static ImageView user_image;
    LinearLayout logout;
    /**
     * Shared by On_Off and Log_Out_Api. Each call replaces it with a new dialog, and each reply or
     * error dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog pDialog;
    /**
     * Built once per onCreate. Both offline paths show it only when it is not already showing, so
     * repeated checks do not stack copies.
     */
    AlertDialog noInternet;
    DatabaseHandler databaseHandler;
    /**
     * Stays empty when the token table has no rows. Otherwise it holds column 0 of the last row.
     */
    String str_token = "";
    /**
     * One entry per stored user row. Only the last entry's values reach the fields that are used
     * later.
     */
    private List<User_Detail> feeditem = new ArrayList<>();
    PackageInfo pInfo;
    /**
     * The installed version name. updateversion_api compares it with the server's value by exact
     * string equality.
     */
    String pversioncode;
    /**
     * Built once in the pre-draw callback to grow expanded_ly from 0 to its measured height.
     * expand restarts this same object, while collapse builds its own animator.
     */
    ValueAnimator mAnimator;
    /**
     * Acquired at the end of onCreate and released in onBackPressed or onDestroy.
     */
    PowerManager.WakeLock wakeLock;

    static {
        // Runs once when the class loads, before any instance exists. It lets AppCompat inflate
        // vector drawables that are referenced through resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Hides the soft keyboard using the decor view's window token, so it works whichever view has
     * focus. It does nothing when the activity, its window or the decor view is null.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Commits the chosen fragment with replace and without adding to the back stack, so Back never
     * steps through earlier drawer choices; onBackPressed handles Back instead. The drawer closes
     * even when fragment is null.
     */
    private void closeDrawer() {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * The order of steps matters here. The database rows are read before the header views are
     * filled. The pre-draw listener on expanded_ly is registered before the first frame, because
     * that callback is what builds mAnimator for expand.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_);

        // Resets the shared type/status pair whenever this screen is created. The values match the
        // pair the toggle sets when it is switched on.
        Constant.str_type = "login";
        Constant.str_status = "0";
        ButterKnife.bind(this);
        noInternet = Dialog.noInternet(Navigation_Activity.this);
        databaseHandler = new DatabaseHandler(Navigation_Activity.this);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Menu items of the NavigationView go to onNavigationItemSelected. The custom rows below
        // use onClick instead.
        navigationView.setNavigationItemSelectedListener(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_text = (TextView) findViewById(R.id.action_bar_text);
        action_bar_text.setText("Dashboard");
        action_bar_text.setGravity(Gravity.CENTER);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // setDrawerListener registers mDrawerListener, then addDrawerListener adds the toggle next
        // to it. Field initializers have already run by now, so mDrawerListener is not null.
        drawerLayout.setDrawerListener(mDrawerListener);
        drawerLayout.addDrawerListener(toggle);
        // Draws the toggle's icon in the state that matches whether the drawer is open.
        toggle.syncState();

        // Each user row becomes a User_Detail built from the columns at indices 10, 0, 2, 14 and
        // 3. getCount bounds the loop, so an empty cursor adds nothing.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail get_profile = new User_Detail();
                get_profile.setId(cursor.getString(10));
                get_profile.setName(cursor.getString(0)); //name
                get_profile.setEmail(cursor.getString(2)); //email
                get_profile.setImage(cursor.getString(14));
                get_profile.setCard(cursor.getString(3));
                feeditem.add(get_profile);
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Later rows overwrite earlier ones. With three stored rows the header shows the third;
        // with none, the fields stay null.
        for (User_Detail cn : feeditem) {
            str_user_id = cn.getId();
            str_nav_header_img = cn.getImage();
            str_nav_header_name = cn.getName();
            str_nav_header_email = cn.getEmail();
            taxi_id = cn.getCard();
        }

        // Every token row is visited and each overwrites str_token. With two rows, the second
        // row's column 0 is kept.
        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            for (int j = 0; j < cursor1.getCount(); j++) {
                str_token = cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }

        logout = (LinearLayout) findViewById(R.id.logout);

        // The header views are looked up only after the user fields are set, so the setText calls
        // below see the loaded values.
        nav_header_email = (TextView) findViewById(R.id.nav_header_email);
        nav_header_name = (TextView) findViewById(R.id.nav_header_name);
        user_image = (ImageView) findViewById(R.id.user_image);

        nav_header_name.setText(str_nav_header_name);
        nav_header_email.setText(str_nav_header_email);
        // Loads the stored image address into the header. The ic mipmap shows while the image
        // loads and stays if the load fails.
        Picasso.with(getApplicationContext()).load(str_nav_header_img).placeholder(R.mipmap.ic).error(R.mipmap.ic).into(user_image);

        dashboard_img = (ImageView) findViewById(R.id.dashboard_img);
        my_account_img = (ImageView) findViewById(R.id.my_account_img);
        payment_img = (ImageView) findViewById(R.id.payment_img);
        banking_img = (ImageView) findViewById(R.id.banking_img);
        chat_img = (ImageView) findViewById(R.id.chat_img);
        help_img = (ImageView) findViewById(R.id.help_img);
        report_img = (ImageView) findViewById(R.id.report_img);

        dashboard_text = (TextView) findViewById(R.id.dashboard_text);
        my_account_text = (TextView) findViewById(R.id.my_account_text);
        payment_text = (TextView) findViewById(R.id.payment_text);
        banking_text = (TextView) findViewById(R.id.banking_text);
        chat_text = (TextView) findViewById(R.id.chat_text);
        help_text = (TextView) findViewById(R.id.help_text);
        report_text = (TextView) findViewById(R.id.report_text);

        dashboard_ly = (LinearLayout) findViewById(R.id.dashboard_ly);
        dashboard_view = (LinearLayout) findViewById(R.id.dashboard_view);
        my_account_ly = (LinearLayout) findViewById(R.id.my_account_ly);
        my_account_view = (LinearLayout) findViewById(R.id.my_account_view);
        expanded_ly = (LinearLayout) findViewById(R.id.expanded_ly);
        edit_profile_ly = (LinearLayout) findViewById(R.id.edit_profile_ly);
        cab_info_ly = (LinearLayout) findViewById(R.id.cab_info_ly);
        license_info_ly = (LinearLayout) findViewById(R.id.license_info_ly);
        change_pass_ly = (LinearLayout) findViewById(R.id.change_pass_ly);
        payment_ly = (LinearLayout) findViewById(R.id.payment_ly);
        payment_view = (LinearLayout) findViewById(R.id.payment_view);
        banking_ly = (LinearLayout) findViewById(R.id.banking_ly);
        chat_ly = (LinearLayout) findViewById(R.id.chat_ly);
        banking_view = (LinearLayout) findViewById(R.id.banking_view);
        chat_view = (LinearLayout) findViewById(R.id.chat_view);
        help_ly = (LinearLayout) findViewById(R.id.help_ly);
        help_view = (LinearLayout) findViewById(R.id.help_view);
        report_issue_ly = (LinearLayout) findViewById(R.id.report_issue_ly);
        report_view = (LinearLayout) findViewById(R.id.report_view);
        on_off = (ToggleButton) findViewById(R.id.on_off);
        online_offline = (TextView) findViewById(R.id.online_offline);
        txt_version = (TextView) findViewById(R.id.txt_version);
        // Reads the installed package info for the version label shown at the bottom of the
        // drawer.
        try {
            pInfo = Navigation_Activity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String CurrentVersion = pInfo.versionName;
        Log.e("version", "code" + CurrentVersion);
        // A versionName of "2.3" shows as "Version :-2.3".
        txt_version.setText("Version :-" + CurrentVersion);

        // Fires on every change of the switch. It updates the label, status and the shared
        // type/status pair, sends the status through On_Off, then calls SocketUpdate.emitData at
        // once without waiting for the server's reply. The two values run opposite ways: online
        // pairs status "1" with Constant.str_status "0", and offline pairs "0" with "1".
        on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    online_offline.setText("Online");
                    status = "1";
                    Constant.str_type = "login";
                    Constant.str_status = "0";
                    On_Off();
                } else {
                    online_offline.setText("Offline");
                    status = "0";
                    Constant.str_type = "Logout";
                    Constant.str_status = "1";
                    On_Off();
                }
                SocketUpdate.emitData();
            }
        });

        // All top-level rows, the account sub-rows and logout share onClick, which tells them
        // apart by object identity.
        dashboard_ly.setOnClickListener(this);
        my_account_ly.setOnClickListener(this);
        edit_profile_ly.setOnClickListener(this);
        cab_info_ly.setOnClickListener(this);
        license_info_ly.setOnClickListener(this);
        change_pass_ly.setOnClickListener(this);
        payment_ly.setOnClickListener(this);
        banking_ly.setOnClickListener(this);
        chat_ly.setOnClickListener(this);
        help_ly.setOnClickListener(this);
        report_issue_ly.setOnClickListener(this);
        logout.setOnClickListener(this);

        // Set after the toggle's syncState, so it replaces the icon the toggle placed on the
        // toolbar.
        mToolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        // Chat start: the Chat row is highlighted and the Payment, Dashboard, Account, Report and
        // Help rows are dimmed, with their indicator views hidden.
        if (showChat) {
            chat_ly.setBackgroundColor(getResources().getColor(R.color.white));
            chat_text.setTextColor(getResources().getColor(R.color.dark_pink));
            chat_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            chat_view.setVisibility(View.VISIBLE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            fragment = new Chat();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.chat));
        } else {
            // Default start: Dashboard is loaded, and its row is highlighted further down.
            fragment = new Dashboard();
            title = "";
            action_bar_text.setText("Dashboard");
        }

        // Commits the first fragment directly instead of through closeDrawer, so no drawer-close
        // call happens during creation.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
        // Runs after the commit and only on the Dashboard start. It gives that row the white
        // background, dark pink text and icon, and a visible indicator.
        if (!showChat) {
            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.white));
            dashboard_text.setTextColor(getResources().getColor(R.color.dark_pink));
            dashboard_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            dashboard_view.setVisibility(View.VISIBLE);
        }

        // Hide the account submenu and measure its full height once for the expand animation
        expanded_ly.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the work below runs once. Otherwise the callback would fire
                // before every frame.
                expanded_ly.getViewTreeObserver().removeOnPreDrawListener(this);
                // Hidden before measuring, so the submenu starts closed in the first drawn frame.
                // measure still works on a GONE view.
                expanded_ly.setVisibility(View.GONE);

                // UNSPECIFIED in both directions lets the layout report its natural size with no
                // limit from the parent, which gives the full open height the grow animation
                // needs.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                expanded_ly.measure(widthSpec, heightSpec);

                // For example, if the sub-rows measure 240 pixels in total, the stored animator
                // runs heights from 0 to 240.
                mAnimator = slideAnimator(0, expanded_ly.getMeasuredHeight());
                // Returning true lets this frame draw.
                return true;
            }
        });

        // At this point in onCreate, it only acts if some view already holds focus.
        hideSoftKeyboard();
        // Reads the package info again so pversioncode is set before the version request is queued
        // just below.
        try {
            pInfo = Navigation_Activity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        pversioncode = pInfo.versionName;
        Log.e("version", "code" + pversioncode);
        // The version check is skipped when there is no connection. In that case the no-internet
        // dialog is shown instead, unless it is already showing.
        if (Constant.hasConnection(Navigation_Activity.this)) {
            updateversion_api();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        assert pm != null;
        // SCREEN_DIM_WAKE_LOCK with no timeout keeps the screen on, at least dimmed, until release
        // is called. Each onCreate makes a new lock, so a recreated activity holds its own.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wake look");
        wakeLock.acquire();
    }

    /**
     * Menu items of the NavigationView only close the drawer. Returning true marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * The checks are separate ifs, but each one compares v by identity with a different view, so
     * at most one branch runs per click. Top-level rows share a pattern: the chosen row gets a
     * white background, dark pink text and icon and a visible indicator, the other rows go grey
     * and black with indicators gone, then the fragment and title are set and closeDrawer commits
     * them.
     */
    @Override
    public void onClick(View v) {
        if (v == dashboard_ly) {
            // Hides the account submenu at once, without the collapse animation. Its layout height
            // stays wherever the last animation left it.
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.white));
            dashboard_text.setTextColor(getResources().getColor(R.color.dark_pink));
            dashboard_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            dashboard_view.setVisibility(View.VISIBLE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            banking_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            banking_text.setTextColor(getResources().getColor(R.color.black));
            banking_img.setColorFilter(getResources().getColor(R.color.black));
            banking_view.setVisibility(View.GONE);

            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);

            // A new fragment instance is made on each tap, even when the same row is tapped again.
            fragment = new Dashboard();
            title = "";
            action_bar_text.setText("Dashboard");
            closeDrawer();
        }

        // Only opens or closes the submenu and highlights the row. No fragment is set and the
        // drawer stays open, so a sub-row can be picked next.
        if (v == my_account_ly) {
            // Visibility decides the direction: GONE means grow, and any other state means shrink.
            if (expanded_ly.getVisibility() == View.GONE) {
                expand();
            } else {
                collapse();
            }

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.white));
            my_account_text.setTextColor(getResources().getColor(R.color.dark_pink));
            my_account_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            my_account_view.setVisibility(View.VISIBLE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);

            banking_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            banking_text.setTextColor(getResources().getColor(R.color.black));
            banking_img.setColorFilter(getResources().getColor(R.color.black));
            banking_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);
        }

        // The account sub-rows swap the fragment and close the drawer. They leave the row colours
        // as the account click set them.
        if (v == edit_profile_ly) {
            fragment = new EditProfile();
            title = "";
            action_bar_text.setText("Edit profile");
            closeDrawer();
        }

        if (v == cab_info_ly) {
            fragment = new Cab_Information();
            title = "";
            action_bar_text.setText("Cab Information");
            closeDrawer();
        }

        if (v == license_info_ly) {
            fragment = new License_Information();
            title = "";
            action_bar_text.setText("License Information");
            closeDrawer();
        }
        if (v == change_pass_ly) {
            fragment = new ChangePassword();
            title = "";
            action_bar_text.setText("Change Password");
            closeDrawer();
        }

        // Payment follows the shared row pattern: it closes the submenu, highlights itself, dims
        // every other row and loads TripPayment.
        if (v == payment_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }

            payment_ly.setBackgroundColor(getResources().getColor(R.color.white));
            payment_text.setTextColor(getResources().getColor(R.color.dark_pink));
            payment_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            payment_view.setVisibility(View.VISIBLE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);

            banking_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            banking_text.setTextColor(getResources().getColor(R.color.black));
            banking_img.setColorFilter(getResources().getColor(R.color.black));
            banking_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);

            fragment = new TripPayment();
            title = "";
            action_bar_text.setText("Payment");
            closeDrawer();

        }

        // Banking follows the same pattern and loads the Banking fragment. Its branch does not
        // recolour the chat row.
        if (v == banking_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }

            banking_ly.setBackgroundColor(getResources().getColor(R.color.white));
            banking_text.setTextColor(getResources().getColor(R.color.dark_pink));
            banking_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            banking_view.setVisibility(View.VISIBLE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);

            fragment = new Banking();
            title = "";
            action_bar_text.setText("Banking");
            closeDrawer();

        }

        // Help follows the same pattern, dims all seven other rows and loads the Help fragment.
        if (v == help_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }

            help_ly.setBackgroundColor(getResources().getColor(R.color.white));
            help_text.setTextColor(getResources().getColor(R.color.dark_pink));
            help_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            help_view.setVisibility(View.VISIBLE);

            banking_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            banking_text.setTextColor(getResources().getColor(R.color.black));
            banking_img.setColorFilter(getResources().getColor(R.color.black));
            banking_view.setVisibility(View.GONE);

            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);

            fragment = new Help();
            title = "";
            action_bar_text.setText("Help");
            closeDrawer();

        }

        // Report follows the same pattern and loads ReportIssues. It sets an upper-case title.
        if (v == report_issue_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.white));
            report_text.setTextColor(getResources().getColor(R.color.dark_pink));
            report_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            report_view.setVisibility(View.VISIBLE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            fragment = new ReportIssues();
            title = "";
            action_bar_text.setText("REPORT ISSUE");
            closeDrawer();

        }

        // Chat follows the same pattern and loads a new Chat fragment, the same one onCreate shows
        // when showChat is true.
        if (v == chat_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }

            chat_ly.setBackgroundColor(getResources().getColor(R.color.white));
            chat_text.setTextColor(getResources().getColor(R.color.dark_pink));
            chat_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            chat_view.setVisibility(View.VISIBLE);

            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);

            dashboard_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            dashboard_text.setTextColor(getResources().getColor(R.color.black));
            dashboard_img.setColorFilter(getResources().getColor(R.color.black));
            dashboard_view.setVisibility(View.GONE);

            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);

            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_text.setTextColor(getResources().getColor(R.color.black));
            report_img.setColorFilter(getResources().getColor(R.color.black));
            report_view.setVisibility(View.GONE);

            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);

            fragment = new Chat();
            title = "";
            action_bar_text.setText("CHAT");
            closeDrawer();

        }

        // Logout only asks for confirmation here. The server call happens from the Yes button in
        // Alert.
        if (v == logout) {
            Alert();
        }
    }

    /**
     * Sends a POST with no parameters. The upgrade dialog appears when the server's "version"
     * string differs in any way from the installed version name: "1.4" against "1.5" shows it, and
     * so do "1.4" against "1.4.0" and an older server value, because only equality is tested.
     */
    private void updateversion_api() {
        StringRequest req = new StringRequest(Request.Method.POST, "https://cab-service.example/app_api/api/Driver/appupdateversion_android_driver",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Responsesearch", response);
                        try {
                            JSONObject objJsonResponse = new JSONObject(response);
                            // getString throws JSONException when the key is missing. The catch
                            // below then logs the error and reports it with the class name and
                            // user id.
                            String vrsncode = objJsonResponse.getString("version");
                            Log.e("version", vrsncode);
                            if (!(pversioncode.equals(vrsncode))) {
                                showAlertDialog();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is only logged. No dialog appears and the screen
                        // carries on.
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("Insertttt", params.toString());
                return params;
            }
        };
        // The first attempt waits 5000 ms. Volley's defaults allow one retry with backoff
        // multiplier 1, so the retry waits 5000 + 5000 × 1 = 10000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is turned off, so each onCreate asks the server again.
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * The dialog cannot be cancelled, so Back and touches outside cannot close it; only Upgrade
     * Now or Later can. Upgrade Now opens the store page for this package's name with ACTION_VIEW
     * and leaves this activity running.
     */
    private void showAlertDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("There is a newer version of " + getString(R.string.app_name) + " available.")
                .setCancelable(false)
                .setPositiveButton("Upgrade Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pInfo.packageName));
                        startActivity(intent);
                    }
                });
        builder.setNegativeButton("Later ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        final android.app.AlertDialog alert = builder.create();
        // The title is set on the built dialog, after create and before show.
        alert.setTitle("Upgrade " + getString(R.string.app_name));
        alert.show();
    }

    /**
     * Confirms logout in a dialog that Back and outside touches cannot cancel. Yes sets the shared
     * pair to "Logout"/"1" before the connection check, so the pair keeps those values even when
     * offline and no request is sent. No leaves everything unchanged. On_Off also opens this
     * dialog when the server replies with code 11.
     */
    private void Alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Navigation_Activity.this);
        alertDialogBuilder.setMessage("Are You Sure, You Want to Log out");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Constant.str_type = "Logout";
                Constant.str_status = "1";
                if (Constant.hasConnection(Navigation_Activity.this)) {
                    Log_Out_Api();
                } else {
                    if (noInternet != null) {
                        if (!noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                }
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Hides the keyboard when a touch moves or lifts outside the focused EditText. rawX is in
     * screen coordinates; adding getLeft and subtracting the view's screen x turns it into the
     * parent's coordinates, where getLeft and getRight bound the view. Example: with getLeft 40
     * and screen x 100, a raw touch at 90 gives 90 + 40 - 100 = 30, below 40, so the keyboard
     * hides. Views whose class is under android.webkit are skipped, and the event is passed on
     * either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null &&
                (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText &&
                !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                hideKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing when no view has focus. It uses the focused view's window token, not the decor
     * view's token.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Inflates main_menu into the toolbar. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Back first closes an open drawer and stops there. Otherwise it releases the wake lock, turns
     * off the socket and ends this activity together with those below it in the task that share
     * its affinity, using the left_in/right_out animation.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        wakeLock.release();
        SocketUpdate.offSocket();
        finishAffinity();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onDestroy() {
        // Back releases it already; a logout, a rotation or the system ending home does not.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // This also runs after a successful logout, because finishAffinity ends this activity
        // there too.
        SocketUpdate.offSocket();
        super.onDestroy();
    }

    /**
     * Shows the submenu and replays the grow animator that was measured in advance. It needs the
     * pre-draw callback to have built mAnimator first.
     */
    private void expand() {
        //set Visible
        expanded_ly.setVisibility(View.VISIBLE);

        // Starting a finished animator runs it again from its start value of 0.
        mAnimator.start();
    }

    /**
     * Shrinks from the current on-screen height. The local mAnimator hides the field of the same
     * name, so the stored grow animator stays as it was.
     */
    private void collapse() {
        // If the submenu is open at 240 pixels, the new animator runs from 240 to 0 and then sets
        // GONE when it ends.
        int finalHeight = expanded_ly.getHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                expanded_ly.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }

    /**
     * Returns an animator that is not yet started. Each frame writes its integer into the layout
     * height of expanded_ly, and setLayoutParams asks for a new layout so the change appears.
     * After a run from 0 to 240 the view keeps a fixed height of 240 instead of wrap_content.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = expanded_ly.getLayoutParams();
                layoutParams.height = value;
                expanded_ly.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then posts the user id, the token and
     * is_from "1". Only success 1 acts: it calls SocketUpdate.emitData, shows the server's text,
     * resets the Login_Check table, calls login(0), opens Login and finishes this task's
     * activities. Codes 0, 2, 3 and 7 only show the text as a toast. Any other code does nothing
     * beyond dismissing the dialog.
     */
    private void Log_Out_Api() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(Request.Method.POST, "https://cab-service.example/app_api/api/Driver/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSON error still closes the dialog.
                        pDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject objJson = new JSONObject(response);
                            // getInt throws when "success" is missing or is not a number, and the
                            // catch then reports the error.
                            int success = objJson.getInt("success");
                            if (success == 1) {
                                SocketUpdate.emitData();
                                String msg1 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                                // The login table is reset and login(0) is called before Login
                                // opens.
                                databaseHandler.resetTables("Login_Check");
                                databaseHandler.login(0);
                                Intent i = new Intent(getApplicationContext(), Login.class);
                                startActivity(i);
                                Navigation_Activity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                Navigation_Activity.this.finishAffinity();
                            } else if (success == 0) {
                                String msg1 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                String msg2 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg2, Toast.LENGTH_LONG).show();
                            } else if (success == 3) {
                                String msg3 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg3, Toast.LENGTH_LONG).show();
                            } else if (success == 7) {
                                String msg3 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg3, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the dialog and only logs the error. The user
                        // stays on this screen, still logged in.
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // The first attempt waits 30000 ms. One retry with multiplier 1.0 then waits 30000 + 30000
        // × 1.0 = 60000 ms, so up to about 90 seconds pass before the error listener runs.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Sends the toggle's status with the user id and token, and shows a progress dialog that
     * cannot be cancelled until the reply or an error arrives. Reply codes work as in Log_Out_Api,
     * except that code 11 opens the logout confirmation and success 1 with status "0" also turns
     * the socket off.
     */
    private void On_Off() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(Request.Method.POST, "https://cab-service.example/app_api/api/Driver/driverstatusupdate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject objJson = new JSONObject(response);
                            int success = objJson.getInt("success");
                            if (success == 1) {
                                // status is read when the reply arrives, not when the request was
                                // sent. After a quick second toggle, it reflects the newer choice.
                                if (status.equals("0")) {
                                    SocketUpdate.offSocket();
                                }
                                String msg1 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                            } else if (success == 0) {
                                String msg1 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                String msg2 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg2, Toast.LENGTH_LONG).show();
                            } else if (success == 3) {
                                String msg3 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg3, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                Alert();
                            } else if (success == 7) {
                                String msg3 = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg3, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", str_user_id);
                params.put("oauth_token", str_token);
                // status is "1" when the switch is on and "0" when it is off, as set in the toggle
                // listener just before this request.
                params.put("status", status);
                params.put("is_from", "1");
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // The same timing as logout applies: 30000 ms, then one retry at 60000 ms.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Registered through setDrawerListener in onCreate. Every callback is empty, so only the
     * toggle reacts to drawer movement.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int status) {
        }

        @Override
        public void onDrawerSlide(View view, float slideArg) {
        }

        @Override
        public void onDrawerOpened(View view) {
        }

        @Override
        public void onDrawerClosed(View view) {
        }
    };

}
