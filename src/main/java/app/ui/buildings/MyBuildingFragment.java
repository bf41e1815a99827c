/*
 * Lists the logged-in user's buildings and handles Google sign-in and sign-out from the same
 * screen. The login button opens a confirm dialog whose two choices start Google sign-in,
 * returning through onActivityResult with request code 1001, or switch to anonymous sign-in. Each
 * path shows a loading dialog; SignInCallback dismisses it and, on success, refreshes the login
 * state and posts a LoginStateChangedEvent. updateLoginState sets uid, which fetchBuildings reads,
 * and toggles the logged-in and logged-out layouts.
 */
package app.ui.buildings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.galsano.buildingsforminecraftpe.R;
import com.galsano.buildingsforminecraftpe.data.Building;
import com.galsano.buildingsforminecraftpe.data.Usr;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.BuildingsChangedEvent;
import app.events.LoginStateChangedEvent;
import app.support.AuthHelper;
import app.support.Logger;
import dialogs.DialogFactory;
import dialogs.LoadingDialog;
import buildings.ui.BaseBuildingsFragment;

public class MyBuildingFragment extends BaseBuildingsFragment {
    private String uid;
    private SignInCallback loginCallback;
    private LinearLayout loggedInView, loggedOutView;

    public static MyBuildingFragment newInstance() {
        MyBuildingFragment frg = new MyBuildingFragment();
        Bundle arg = new Bundle();
        frg.setArguments(arg);
        return frg;
    }

    @Override
    protected void fetchBuildings(final int pageIdx, final LoadCallback cb) {
        // With no user id, reports an empty page at once instead of calling Building.listWithUser,
        // so the list empties after logout.
        if (uid == null || "".equals(uid)) {
            cb.onLoaded(new ArrayList<Building>());
            return;
        }

        Building.listWithUser(uid, pageIdx, new Building.BuildingCallback() {
            @Override
            public void call(List<Building> result) {
                cb.onLoaded(result);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the code used in startGoogleSignIn; other request codes are left to the
        // superclass call above.
        if (requestCode == 1001) {
            LoadingDialog.getInstance().show(getActivity(), "", false);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the returned intent carries a sign-in
                // failure; otherwise the account's ID token goes to AuthHelper, which reports
                // through loginCallback.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                AuthHelper.signInWithGoogle(getActivity(), account.getIdToken(), loginCallback);
            } catch (com.google.android.gms.common.api.ApiException e) {
                e.printStackTrace();
                // loginCallback never runs on this path, so the loading dialog shown above must be
                // dismissed here.
                LoadingDialog.getInstance().dismiss();
                Toast.makeText(getContext(), "Login failed, please try another login method", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginCallback = new SignInCallback();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuildingsChangedEvent event) {
        // Reloads from page 1 whenever buildings change; with uid unset, fetchBuildings yields an
        // empty list.
        loadPage(1);
    }

    @Override
    protected void onViewReady(View view) {
        loggedInView = view.findViewById(R.id.logged_in);
        loggedOutView = view.findViewById(R.id.logged_out);
        Button loginBtn = view.findViewById(R.id.login_btn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showConfirmDialog(getActivity(), true, R.string.login_title,
                        R.string.login_message,
                        R.string.login_google, R.string.login_sign_out,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startGoogleSignIn();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                signOut();
                            }
                        }, null);
            }
        });
        // Must run after both layouts are looked up, since updateLoginState sets their visibility.
        updateLoginState();
    }

    private void updateLoginState() {
        Usr loginUser = Usr.getLoginUser();
        if (loginUser != null) {
            uid = loginUser.getUid();
            Logger.logDebug("===MyBuilding===", "uid: " + loginUser.getUid() + " name: " + loginUser.getName());
            loggedInView.setVisibility(View.VISIBLE);
            loggedOutView.setVisibility(View.GONE);
            // Only this branch reloads; the logged-out branch switches layouts without fetching.
            loadPage(1);
        } else {
            // Clearing uid makes any later fetchBuildings return an empty list.
            uid = null;
            loggedInView.setVisibility(View.GONE);
            loggedOutView.setVisibility(View.VISIBLE);
        }
    }

    private void signOut() {
        LoadingDialog.getInstance().show(getActivity(), "", false);
        // Sign-out is done by signing in anonymously; the outcome returns through the same
        // loginCallback as Google sign-in.
        AuthHelper.signInAnonymously(getActivity(), loginCallback);
    }

    private void startGoogleSignIn() {
        Intent signInIntent = AuthHelper.getGoogleSignInIntent(getActivity());
        startActivityForResult(signInIntent, 1001);
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_building, container, false);
    }

    private class SignInCallback implements AuthHelper.AuthCallback {

        @Override
        public void onResult(boolean success) {
            LoadingDialog.getInstance().dismiss();
            // On failure only the loading dialog closes; uid, the layouts and other listeners stay
            // unchanged.
            if (!success) return;
            updateLoginState();
            // Posts a LoginStateChangedEvent; HomeFragment's handler for that type
            // checks its add button again.
            EventBus.getDefault().post(new LoginStateChangedEvent());
        }
    }
}
