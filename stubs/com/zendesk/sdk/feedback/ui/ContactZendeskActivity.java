// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. The SDK's "contact us" screen. Zendesk's server cannot be reached from
// here, so the screen only says that a ticket cannot be sent.
package com.zendesk.sdk.feedback.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;

public class ContactZendeskActivity extends NetworkAwareActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("O atendimento Zendesk não está disponível.");
        setContentView(message);
    }
}
