// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Base activity of the SDK's screens; tells the user when the network is gone.
package com.zendesk.sdk.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendesk.sdk.network.NetworkAware;

public class NetworkAwareActionbarActivity extends AppCompatActivity implements NetworkAware {

    @Override
    public void onNetworkAvailable() {
    }

    @Override
    public void onNetworkUnavailable() {
        Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
    }
}
