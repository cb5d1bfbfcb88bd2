/*
 * Main screen after login: a navigation drawer plus the package list, fetched from the same
 * endpoint as PackagesActivity but read with extra top-level fields. onCreate registers the
 * device's push token and requests the package list as two independent POSTs, each with its own
 * progress dialog, so their replies may arrive in either order. The package reply fills the public
 * static fields (list, paid amounts, username) that other screens read. It also stores the current
 * package id that the package icon and the dashboard entry pass on to ServicesActivity. onResume
 * reloads the list once each time the "refresh" preference is found set to "true".
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.adapter.PackagesAdapter;
import belvirio.project.app.sab.model.PackagesModel;
import belvirio.project.app.sab.util.Connect;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SharedPreference;

public class PackagesListActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private ImageView ivPackage;
    private LinearLayout llHeader;
    private RecyclerView recyclerView;
    /**
     * Public and static, so it outlives this instance and can be read from other classes; it is
     * replaced on each successful reply and is null before the first one.
     */
    public static ArrayList<PackagesModel> packagesModelArrayList;
    private TextView tvTagLine;
    private TextView username;
    /**
     * Starts empty, so tapping the package icon before the reply arrives passes "" on to
     * ServicesActivity.
     */
    private String currentPackageId = "";
    private LinearLayout ll, llMain;
    /**
     * Set from each package reply before its status is checked, and read from other classes;
     * PayActivity builds its payment URL from Username. Each is "" when the reply lacks the key.
     */
    public static String PAIDAMOUNT, PAIDAMOUNTCHARGE, Username;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages_list);
        // ll is bound here rather than in findViews, and it must be assigned before the package
        // reply arrives, because the callback shows it.
        ll = (LinearLayout) findViewById(R.id.ll);
        // The drawer setup binds the header username view that the package reply later fills.
        setNavigationAndToolbar();
        findViews();
        // Token registration and the package list are separate requests, and each shows and hides
        // its own progress dialog.
        callRegisterApi();
        // initialization needs ivPackage, so it must follow findViews.
        initialization();
        callPackagesApi();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a flag that is already "true" at startup
        // triggers a second package request at once.
        if (SharedPreference.getString(this, "refresh").equals("true")) {
            // The flag is cleared before the request, so one "true" yields one reload even if
            // onResume runs again before the reply.
            SharedPreference.setString(this, "false", "refresh");
            callPackagesApi();
        }
    }


    private void initialization() {
        setTitle(getString(R.string.suit_and_boot));
        // Only the package icon is registered with this class's click handler.
        ivPackage.setOnClickListener(this);
    }

    private void setNavigationAndToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The username view is looked up inside the drawer's first header view.
        username = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_username);
        navigationView.setNavigationItemSelectedListener(this);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // order matters.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the toolbar's navigation icon with the app's drawer button image.
        toolbar.setNavigationIcon(R.drawable.navigation_btn);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar button to opening and closing the drawer and is registered
        // as the drawer's listener below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // setDrawerListener replaces any earlier listener rather than adding one.
        drawer.setDrawerListener(toggle);

    }

    public void callPackagesApi() {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(this);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // Same endpoint and user_id parameter as PackagesActivity; here the reply is also read for
        // current_package_id, username and the paid amounts.
        params.put("user_id", SharedPreference.getString(PackagesListActivity.this, "id"));
        Log.v("SUBSCRIBE_PACKAGE_ID", SharedPreference.getString(PackagesListActivity.this, "id"));
        Connect.getInstance(PackagesListActivity.this).doNetworkRequest(Request.Method.POST,
                "https://laundry.example/user/api/packages/packageList", params, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {

                        Log.v("Responce", response.toString());

                        try {
                            // Shown and dismissed before parsing, so the container appears even
                            // when the body cannot be parsed.
                            ll.setVisibility(View.VISIBLE);
                            DialogUtil.hideProgressDialog(progressDialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String status = jsonObject.optString("status");
                            // These top-level fields are read before the status check, so a reply
                            // whose status is not "true" still updates the package id, the header
                            // name and the static amounts.
                            currentPackageId = jsonObject.optString("current_package_id");
                            tvTagLine.setText(jsonObject.optString("tagline"));
                            username.setText(jsonObject.optString("username"));
                            // Missing keys give "", never null, because optString supplies a
                            // default.
                            PAIDAMOUNT = jsonObject.optString("paid_amount");
                            PAIDAMOUNTCHARGE = jsonObject.optString("paid_amount_charge");
                            Username = jsonObject.optString("username");

                            Log.v("SUBSCRIBE_PACKAGE_ID", "jhjesfgvsdf");
                            Log.v("SUBSCRIBE_PACKAGE_ID", currentPackageId);


                            // Only a status of exactly "true" rebuilds the list; anything else,
                            // including a missing status, leaves the previous list and adapter in
                            // place.
                            if (status.equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("response");
                                if (jsonArray != null) {
                                    packagesModelArrayList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectPackages = jsonArray.optJSONObject(i);
                                        // Entries that are not JSON objects are skipped.
                                        if (jsonObjectPackages != null) {
                                            PackagesModel packagesModel = new PackagesModel();
                                            packagesModel.setPackageId(jsonObjectPackages.optString("package_id"));
                                            packagesModel.setName(jsonObjectPackages.optString("name"));
                                            packagesModel.setPrice(jsonObjectPackages.optString("price"));
                                            packagesModel.setType(jsonObjectPackages.optString("type"));
                                            packagesModel.setDescription(jsonObjectPackages.optString("description"));
                                            packagesModel.setValid(jsonObjectPackages.optString("valid"));
                                            packagesModel.setReturnTime(jsonObjectPackages.optString("return_time"));
                                            packagesModel.setNumberOfCloth(jsonObjectPackages.optString("number_of_cloth"));
                                            packagesModel.setNumberOfPerson(jsonObjectPackages.optString("number_of_person"));
                                            packagesModel.setWeigthOfCloth(jsonObjectPackages.optString("weight_of_cloth"));
                                            packagesModel.setExtraCharge(jsonObjectPackages.optString("extra_charge"));
                                            packagesModel.setImage(jsonObjectPackages.optString("image"));
                                            packagesModel.setBootService(jsonObjectPackages.optString("boot_service"));
                                            // Every model receives the same paid amount and
                                            // charge, copied from the top of the reply; for
                                            // example paid_amount "200" appears on each package in
                                            // the list.
                                            packagesModel.setPaidAmount(PAIDAMOUNT);
                                            packagesModel.setPaidAmountCharge(PAIDAMOUNTCHARGE);
                                            packagesModelArrayList.add(packagesModel);

                                        }
                                    }
                                    // A fresh adapter is installed over the rebuilt list on each
                                    // successful reload.
                                    setAdapter();
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object is only logged here; unlike
                            // PackagesActivity, no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only network and HTTP errors reach this path, and the current list stays
                        // on screen.
                        DialogUtil.hideProgressDialog(progressDialog);
                        Toast.makeText(PackagesListActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                }
        );

    }


    private void setAdapter() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PackagesListActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The third argument is true here, while PackagesActivity passes false to the same adapter
        // class.
        PackagesAdapter packagesAdapter = new PackagesAdapter(PackagesListActivity.this, packagesModelArrayList, true);
        recyclerView.setAdapter(packagesAdapter);
    }

    private void findViews() {
        llHeader = (LinearLayout) findViewById(R.id.ll_header);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTagLine = (TextView) findViewById(R.id.tv_tag_line);
        ivPackage = (ImageView) findViewById(R.id.iv_package);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_package:
                // Opens ServicesActivity with the package id from the last reply and an empty
                // price; the extra key is spelled "subscribe_pacakge_id", so the receiving screen
                // must read it under that exact spelling.
                Intent intent = new Intent(PackagesListActivity.this, ServicesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("subscribe_pacakge_id", currentPackageId);
                bundle.putString("price","");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The Intent and Bundle locals declared in early cases are reused by later ones, because
        // all cases share one switch scope.
        switch (item.getItemId()) {
            case R.id.nav_about_us:
                Intent intentWebView = new Intent(PackagesListActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("header", getString(R.string.about_us));
                bundle.putString("web_url", "https://laundry.example/user/api/pages/about");
                intentWebView.putExtras(bundle);
                startActivity(intentWebView);
                break;
            case R.id.nav_profile:
                Intent intent = new Intent(PackagesListActivity.this, ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_dashboard:
                // Same extras as the package icon in onClick, so both routes open ServicesActivity
                // the same way.
                Intent intentService = new Intent(PackagesListActivity.this, ServicesActivity.class);
                Bundle bundleService = new Bundle();
                bundleService.putString("subscribe_pacakge_id", currentPackageId);
                bundleService.putString("price","");
                intentService.putExtras(bundleService);
                startActivity(intentService);
                break;
            case R.id.nav_pacakges:
                // Starting this activity anew and finishing the current one gives a fresh instance
                // that fetches everything again, and no second copy is left on the back stack.
                intent = new Intent(PackagesListActivity.this, PackagesListActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_order_history:
                intent = new Intent(PackagesListActivity.this, OrderActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_how_we_work:
                intent = new Intent(PackagesListActivity.this, HowWeWorkActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_terms_and_conditions:
                // Web pages go through WebViewActivity, which receives the title under "header"
                // and the page under "web_url".
                intentWebView = new Intent(PackagesListActivity.this, WebViewActivity.class);
                bundle = new Bundle();
                bundle.putString("header", getString(R.string.terms_and_conditions));
                bundle.putString("web_url", "https://laundry.example/user/api/pages/term");
                intentWebView.putExtras(bundle);
                startActivity(intentWebView);
                break;
            case R.id.nav_refund_policy:
                intentWebView = new Intent(PackagesListActivity.this, WebViewActivity.class);
                bundle = new Bundle();
                bundle.putString("header", getString(R.string.refund_policy));
                bundle.putString("web_url", "https://laundry.example/user/api/pages/refund");
                intentWebView.putExtras(bundle);
                startActivity(intentWebView);
                break;
            case R.id.nav_referral_program:
                intent = new Intent(PackagesListActivity.this, CouponsActivtiy.class);
                startActivity(intent);
                break;
            case R.id.nav_share_a_friend:
                intent = new Intent(PackagesListActivity.this, ReferalCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_feedback:
                intent = new Intent(PackagesListActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_privacy_policy:
                intentWebView = new Intent(PackagesListActivity.this, WebViewActivity.class);
                bundle = new Bundle();
                bundle.putString("header", getString(R.string.privacy_policy));
                bundle.putString("web_url", "https://laundry.example/user/api/pages/privacy");
                intentWebView.putExtras(bundle);
                startActivity(intentWebView);
                break;
            case R.id.nav_join_us_as:
                try {
                    // ACTION_SENDTO with a mailto URI limits the targets to mail apps; with none
                    // installed, startActivity throws ActivityNotFoundException, which is caught
                    // below with a toast.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + "partners@laundry.example"));
                    i.putExtra(Intent.EXTRA_SUBJECT, "Join as a Business Partner");
                    String message = "HI All , We/I Would like to Join you a Business Partner .Below Are my Details\n\nName:-\n\nOccupation:-\n\nLocation:-\n\nMobile No:-\n\nEmail ID:-";
                    i.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Mail can't accessed, Please install and sign to mail.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.nav_contect_us:


                try {
                    // Here the recipient travels in EXTRA_EMAIL and the mailto URI stays empty,
                    // unlike the partner case, which puts the address in the URI.
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@laundry.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Query on");
                    String message = "HI All , Customer to write query .Below Are my Details\n\nName:-\n\nOccupation:-\n\nLocation:-\n\nMobile No:-\n\nEmail ID:-";
                    i.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Mail can't accessed, Please install and sign to mail.", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.nav_logout:
                // Logging out blanks the stored user id, which later requests send as user_id.
                SharedPreference.setString(PackagesListActivity.this, "", "id");
                intent = new Intent(PackagesListActivity.this, MobileActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task, so Back from MobileActivity
                // cannot return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

        // Runs for every item, including those that have just finished this activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled and shows it as selected.
        return true;
    }

    /**
     * Sends the user id, the push token held in the static
     * MyFirebaseInstanceIdService.refreshedToken and the token_type "A" to the register endpoint.
     */
    private void callRegisterApi() {
        final ProgressDialog progressDialog = DialogUtil.getProgressDialog(this);
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SharedPreference.getString(PackagesListActivity.this, "id"));
        params.put("token", MyFirebaseInstanceIdService.refreshedToken);
        params.put("token_type", "A");
        Connect.getInstance(this).doNetworkRequest(Request.Method.POST, "https://laundry.example/user/api/users/register", params,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            DialogUtil.hideProgressDialog(progressDialog);
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getString throws JSONException when "status" is missing, and the
                            // catch only logs it; either way the reply changes nothing else on
                            // screen.
                            jsonObject.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogUtil.hideProgressDialog(progressDialog);
                        // A failed registration shows the generic failure toast, and the package
                        // list is not affected.
                        Toast.makeText(PackagesListActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                }
        );

    }
}
