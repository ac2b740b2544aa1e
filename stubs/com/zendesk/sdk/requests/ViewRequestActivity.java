// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. The SDK's screen for one request, opened with the extras "requestId" and
// "subject". Zendesk's server cannot be reached from here, so it shows the subject and says that
// the conversation cannot be loaded.
package com.zendesk.sdk.requests;

import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.ui.NetworkAwareActionbarActivity;

public class ViewRequestActivity extends NetworkAwareActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String subject = getIntent().getStringExtra("subject");
        TextView message = new TextView(this);
        message.setText((subject != null ? subject + "\n\n" : "")
                + "O atendimento Zendesk não está disponível.");
        setContentView(message);
    }
}
