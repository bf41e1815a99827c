/*
 * Hosts a UserBuildingFragment for the "userId" extra and uses the "userName" extra as the screen
 * title.
 */
package com.galsano.buildingsforminecraftpe.ui.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galsano.buildingsforminecraftpe.R;

import app.ui.buildings.UserBuildingFragment;

/**
 * One user's buildings; the "userId" and "userName" extras name the user.
 */
public class BuildingsAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(getIntent().getStringExtra("userName"));
        // Adds the fragment on first creation only. After a recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, UserBuildingFragment.newInstance(getIntent().getStringExtra("userId")))
                    .commit();
        }
    }
}
