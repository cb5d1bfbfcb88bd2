/*
 * Home screen with a navigation drawer opened from the toolbar, plus two tiles: one opens the
 * membership package list and the other a one-day trial order. The class is annotated @Deprecated.
 * onCreate sets up the toolbar and drawer before binding the tiles, then sets the title to an
 * empty string. While the drawer is open, the back key and any drawer item close the drawer
 * instead of leaving the screen.
 */
package belvirio.project.app.sab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import belvirio.project.app.sab.R;

@Deprecated
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private RelativeLayout rlBecomeAMember, rlTrialADay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must run first: it installs the toolbar as the action bar, which setTitle then acts
        // on.
        setNavigationAndToolbar();
        findViews();
        handleListerners();
        setTitle("");

    }

    private void handleListerners() {
        rlTrialADay.setOnClickListener(this);
        rlBecomeAMember.setOnClickListener(this);
    }

    private void findViews() {
        rlBecomeAMember = (RelativeLayout)findViewById(R.id.rl_become_a_member);
        rlTrialADay = (RelativeLayout)findViewById(R.id.rl_trial_a_day);
    }

    private void setNavigationAndToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Shows the home button, and its icon is then replaced by the custom navigation image.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.navigation_btn);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Rebuilds the options menu each time the drawer opens or closes, so the menu can
                // change with the drawer state.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        // Without this listener the toggle would not react to drawer slides or run the overrides
        // above.
        drawer.setDrawerListener(toggle);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // While the drawer is open, back only closes it; the activity finishes on a later press.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected; no item opens another screen.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_become_a_member:
                Intent intent = new Intent(this, PackagesListActivity.class);
                Bundle bundle = new Bundle();
                // Tells PackagesListActivity which screen launched it.
                bundle.putString("call_from", "MainActivity");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_trial_a_day:
                // The trial tile opens the order screen with no extras.
                startActivity(new Intent(this, PlaceOrderActivity.class));
                break;
        }
    }
}
