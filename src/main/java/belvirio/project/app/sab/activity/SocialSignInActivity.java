/*
 * Lets the user sign in with a Google or Facebook account and turns the returned account data into
 * a SocialSingInProfileModel. onCreate builds the Google client before the buttons exist, and both
 * buttons start a login with this activity as the receiver. Each login method first stores that
 * receiver in signInResultInterface, and the later asynchronous callbacks read it from there.
 * Google results come back through onActivityResult and are mapped in fetchDataFromGoogle.
 * Facebook results pass through the callback manager, then a Graph "me" request, then
 * parseFacebookProfileData, and a finished profile ends in a toast and finish().
 */
package belvirio.project.app.sab.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;

import org.json.JSONObject;

import belvirio.project.app.sab.R;
import belvirio.project.app.sab.model.SocialSingInProfileModel;
import belvirio.project.app.sab.util.DialogUtil;
import belvirio.project.app.sab.util.SocialLogInInterface;

public class SocialSignInActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, SocialLogInInterface, View.OnClickListener {
    private String TAG = ">>>>SocialSignInActivity";

    //facebook
    private CallbackManager mCallbackManager;

    //google
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code given to startActivityForResult and matched in onActivityResult to pick out the
     * Google sign-in result from any other result.
     */
    private final static int GOOGLE_SIGN_IN = 1;

    private FirebaseAuth firebaseAuth;
    /**
     * Receiver of the finished profile, set by doGoogleLogin or doFacebookLogin before login
     * starts; a second login call replaces it before the first one's callbacks run.
     */
    private SocialLogInInterface signInResultInterface;
    private Boolean isSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click can reach doGoogleLogin, which reads mGoogleApiClient.
        configureGoogleSignIn();
        setContentView(R.layout.activity_social_sign_in);
        findViewById(R.id.btn_google).setOnClickListener(this);
        findViewById(R.id.btn_facebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass this activity as the result receiver and null as the progress dialog.
        switch (v.getId()) {
            case R.id.btn_google:
                doGoogleLogin(this, null);
                break;
            case R.id.btn_facebook:
                doFacebookLogin(this, null);
                break;
        }
    }

    /**
     * Shows who signed in and goes back to the mobile screen.
     */
    @Override
    public void onSocialSignInResult(SocialSingInProfileModel socialSingInProfileModel) {
        Toast.makeText(this, getString(R.string.signed_in_as, socialSingInProfileModel.getName(), socialSingInProfileModel.getEmail()), Toast.LENGTH_LONG).show();
        finish();
    }

    private void configureGoogleSignIn() {
        // requestIdToken asks Google to return an ID token for the given web client id, and
        // requestEmail is what lets getEmail return a value in fetchDataFromGoogle.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and sends unresolved connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    public void doFacebookLogin(final SocialLogInInterface signInResultInterface, final ProgressDialog mProgress) {
        this.signInResultInterface = signInResultInterface;
        // A new CallbackManager is made on every call; onActivityResult forwards results to it so
        // the Facebook login result reaches the callback registered below.
        mCallbackManager = CallbackManager.Factory.create();
        // If the SDK is not initialized, no login starts and the receiver is never called.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "facebook:onSuccess:" + loginResult);
                    handleFacebookAccessToken(loginResult.getAccessToken(), loginResult, mProgress);
                }

                @Override
                public void onCancel() {
                    // Cancel and error only hide the dialog and log; the receiver is not called.
                    DialogUtil.hideProgressDialog(mProgress);
                    Log.d(TAG, "facebook:onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    DialogUtil.hideProgressDialog(mProgress);
                    Log.d(TAG, "facebook:onError", error);
                }
            });
            // The "email" read permission must be granted for the email field of the later Graph
            // request to come back.
            LoginManager.getInstance().logInWithReadPermissions(SocialSignInActivity.this, Arrays.asList("public_profile", "email"));
        }
    }

    private void handleFacebookAccessToken(AccessToken accessToken, LoginResult loginResult, ProgressDialog mProgress) {
        Log.d(TAG, "handleFacebookAccessToken:" + accessToken);
        // The accessToken argument is only logged; the Graph request takes its token from
        // loginResult.
        requestPermissionsForFacebookData(loginResult, mProgress);
    }

    private void requestPermissionsForFacebookData(LoginResult loginResult, final ProgressDialog mProgress) {
        try {
            // newMeRequest asks for the logged-in user's own profile; the callback ignores its
            // object argument and reads the JSON from the response instead.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (response != null) {
                        JSONObject data = response.getJSONObject();
                        parseFacebookProfileData(data, mProgress);
                        Log.d("facebook", response.toString());
                    }
                }
            });
            Bundle parameters = new Bundle();
            // "fields" limits the reply to these keys; picture.type(large) returns a nested
            // picture.data.url that parseFacebookProfileData reads.
            parameters.putString("fields", "id, first_name, last_name, email, gender, location, website, birthday, age_range, picture.type(large)");
            request.setParameters(parameters);
            // executeAsync returns at once and the callback runs later, so the catch below covers
            // only building and sending the request.
            request.executeAsync();
        } catch (Exception e) {
            DialogUtil.hideProgressDialog(mProgress);
            e.printStackTrace();
        }
    }

    private void parseFacebookProfileData(JSONObject profileData, ProgressDialog mProgress) {
        try {
            // Only a non-null, non-empty reply builds a profile; otherwise the receiver is not
            // called.
            if (profileData != null) {
                if (profileData.length() > 0) {
                    SocialSingInProfileModel socialSingInProfileModel = new SocialSingInProfileModel();
                    // optString returns an empty string for a missing key, so a reply without an
                    // email or birthday gives empty fields rather than an exception.
                    String firstName = profileData.optString("first_name");
                    String lastName = profileData.optString("last_name");
                    String dob = profileData.optString("birthday");
                    String gender = profileData.optString("gender");

                    JSONObject picture = profileData.optJSONObject("picture");
                    JSONObject data = picture.optJSONObject("data");
                    String pictureUrl = data.optString("url");
                    socialSingInProfileModel.setEmail(profileData.optString("email"));
                    socialSingInProfileModel.setMobileNo("");
                    socialSingInProfileModel.setDateOfBirth(dob);
                    socialSingInProfileModel.setProfilePicUrl(pictureUrl);
                    socialSingInProfileModel.setGender(gender);
                    socialSingInProfileModel.setUniqueId(profileData.optString("id"));
                    // First and last name are joined with a space: "X" and "Y" give "X Y", and if
                    // both are missing the name is a single space.
                    socialSingInProfileModel.setName(firstName + " " + lastName);
                    signInResultInterface.onSocialSignInResult(socialSingInProfileModel);
                }
            }

        } catch (Exception e) {
            // Any exception thrown while parsing or inside the receiver hides the dialog and is
            // swallowed.
            DialogUtil.hideProgressDialog(mProgress);
            e.printStackTrace();
        }
    }

    public void doGoogleLogin(SocialLogInInterface signInResultInterface, ProgressDialog mProgress) {
        this.signInResultInterface = signInResultInterface;
        // Opens Google's account chooser; the outcome returns in onActivityResult under
        // GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mCallbackManager stays null until a Facebook login has started, so before then results
        // are not forwarded to it.
        if (mCallbackManager != null){
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A failed or cancelled Google sign-in is dropped without calling the receiver.
            if (googleSignInResult.isSuccess()) {
                GoogleSignInAccount googleSignInAccount = googleSignInResult.getSignInAccount();
                fetchDataFromGoogle(googleSignInAccount);
            }
        }
    }

    private void fetchDataFromGoogle(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "fetchDataFromGoogle:" + googleSignInAccount.getId());
        String userName = googleSignInAccount.getDisplayName();
        String userEmail = googleSignInAccount.getEmail();
        Uri profilePicUri = googleSignInAccount.getPhotoUrl();
        SocialSingInProfileModel socialSingInProfileModel = new SocialSingInProfileModel();
        socialSingInProfileModel.setName(userName);
        socialSingInProfileModel.setEmail(userEmail);
        // Only name, email and photo URL are filled; String.valueOf turns a missing photo Uri into
        // the text "null".
        socialSingInProfileModel.setProfilePicUrl(String.valueOf(profilePicUri));
        signInResultInterface.onSocialSignInResult(socialSingInProfileModel);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged.
        Log.d(TAG, "connection falied");
    }
}
