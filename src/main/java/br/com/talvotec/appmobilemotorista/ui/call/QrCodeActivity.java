package br.com.talvotec.appmobilemotorista.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Reads the QR code token of a manual run. There is no camera scanner here: the driver types or
 * pastes the token. It returns RESULT_OK with the token in the OpenCallActivity.QRCODE extra,
 * OpenCallActivity.RESULT_KEYBOARD to fill the phone/password form instead, or RESULT_CANCELED.
 */
public class QrCodeActivity extends AppCompatActivity {

    EditText txtQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.talvotec.appmobilemotorista.R.layout.activity_qrcode);

        txtQrCode = findViewById(br.com.talvotec.appmobilemotorista.R.id.txtQrCode);
        Button btnConfirm = findViewById(br.com.talvotec.appmobilemotorista.R.id.btnQrCodeConfirm);
        Button btnKeyboard = findViewById(br.com.talvotec.appmobilemotorista.R.id.btnQrCodeKeyboard);
        Button btnCancel = findViewById(br.com.talvotec.appmobilemotorista.R.id.btnQrCodeCancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qrcode = txtQrCode.getText().toString().trim();
                if (qrcode.isEmpty()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(OpenCallActivity.QRCODE, qrcode);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        btnKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(OpenCallActivity.RESULT_KEYBOARD);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
