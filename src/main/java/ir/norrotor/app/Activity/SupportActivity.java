/*
 * Shows a support form and sends it to the server, with two more buttons that hand off to an
 * external mail app or a Telegram link. onCreate binds the views and builds the Retrofit service
 * once. It may then swap the default message title for a string resource, based on an intent
 * extra. A send click reads and validates the four inputs, fills a ContactModel with the title and
 * the non-empty fields, and checks connectivity. It then enqueues the request with the loading
 * view shown and the send button disabled, and both response paths restore that UI.
 */
package ir.norrotor.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ir.norrotor.app.Helper.NetworkChecker;
import ir.norrotor.app.Model.ContactModel;
import ir.norrotor.app.Model.ResContact;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends AppCompatActivity implements View.OnClickListener {

    private View includeLoading;
    private ImageButton btnBack;
    private Button btnSend, btnTelegram, btnEmail;

    private TextView txtName, txtMessage, txtEmail, txtMobile;
    /**
     * Raw input copied by validate; onSendClick reads these afterwards, so validate must run
     * before the model is built.
     */
    private String name, message, email, mobile;

    private Context mContext;
    private WebServices service;

    /**
     * Default title sent with each message; onCreate may replace it before any click can read it.
     */
    private String titleContact = "پیام ارسالی از موبایل";
    /**
     * Built fresh on each send and read by sendContactForm when the call is created.
     */
    private ContactModel contact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        // Must follow setContentView, because initData looks up views in that layout.
        initData();
        Intent intent = getIntent();
        if(intent.hasExtra("extra_source")) {
            // Only the exact value addBiz switches the title to the add_biz_title string.
            if(intent.getStringExtra("extra_source").equals("addBiz"))
                titleContact = getString(R.string.add_biz_title);
        }
    }

    private void initData() {
        mContext = this;

        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);

        btnBack = findViewById(R.id.imgbtn_toolbar_back);
        btnBack.setOnClickListener(this);

        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);

        btnTelegram = findViewById(R.id.btn_telegram);
        btnTelegram.setOnClickListener(this);

        btnEmail = findViewById(R.id.btn_email);
        btnEmail.setOnClickListener(this);

        txtName = findViewById(R.id.input_name);
        txtMessage = findViewById(R.id.input_message);

        txtEmail = findViewById(R.id.input_email);
        txtMobile = findViewById(R.id.input_mobile);

        includeLoading = findViewById(R.id.include_loading);
    }

    /**
     * Runs from the Retrofit callback after a reply with status "1": undoes the loading state set
     * in onSendClick, then closes the screen.
     */
    public void onSendSuccess() {
        includeLoading.setVisibility(View.INVISIBLE);
        btnSend.setEnabled(true);
        Toast.makeText(mContext, "پیام شما با موفقیت ارسال شد", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Copies all four inputs into fields but checks only the message, whose length must be 10 to
     * 4000 inclusive: 9 characters fails, 10 passes. The other fields are optional. The error is
     * cleared on success so an earlier marker does not linger.
     */
    public boolean validate() {
        boolean valid = true;

        name = txtName.getText().toString();
        message = txtMessage.getText().toString();
        email = txtEmail.getText().toString();
        mobile = txtMobile.getText().toString();

        if (message.isEmpty() || message.length() < 10 || message.length() > 4000) {
            txtMessage.setError("پیام باید حداقل 10 حرف باشد");
            valid = false;
        } else txtMessage.setError(null);

        return valid;
    }

    /**
     * On a failed check only a toast is shown. Otherwise empty optional fields are left unset, so
     * the model carries only what the user typed.
     */
    public void onSendClick() {
        if (!validate()) {
            onValidateFailed();
            return;
        }

        contact = new ContactModel();
        contact.setTitle(titleContact);
        if (message != null && message.length() > 0) contact.setMessage(message);
        if (name != null && name.length() > 0) contact.setName(name);
        if (mobile != null && mobile.length() > 0) contact.setPhone(mobile);
        if (email != null && email.length() > 0) contact.setEmail(email);

        // Offline, nothing is sent and the form stays enabled; the model built above is replaced
        // on the next click.
        if (NetworkChecker.isOnline(mContext)) {
            // Disabling the button blocks a second enqueue while one is in flight; onSendSuccess
            // and onSendFailed re-enable it.
            includeLoading.setVisibility(View.VISIBLE);
            btnSend.setEnabled(false);
            sendContactForm();
        } else {
            Toast.makeText(mContext, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void onValidateFailed() {
        Toast.makeText(mContext, "لطفا گزینه های اجباری را پر کنید", Toast.LENGTH_SHORT).show();
    }

    /**
     * The call runs asynchronously. A reply counts as success only when the body is present and
     * its status equals "1". A missing body, any other status, or a transport failure all go to
     * onSendFailed.
     */
    private void sendContactForm() {
        Call<ResContact> call = service.sendContactForm(contact);
        call.enqueue(new Callback<ResContact>() {
            @Override
            public void onResponse(@NonNull Call<ResContact> call, @NonNull Response<ResContact> response) {
                ResContact res = response.body();
                if (res != null && res.getStatus().equals("1")) {
                    onSendSuccess();
                } else {
                    onSendFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResContact> call, @NonNull Throwable t) {
                onSendFailed();
            }
        });
    }

    /**
     * Restores the form so the user can retry; unlike success, the screen stays open.
     */
    private void onSendFailed() {
        includeLoading.setVisibility(View.INVISIBLE);
        btnSend.setEnabled(true);
        Toast.makeText(mContext, "ارسال پیام با مشکل مواجه شد", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches by view id for the four controls registered in initData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_toolbar_back:
                onBackPressed();
                break;
            case R.id.btn_send:
                onSendClick();
                break;
            case R.id.btn_telegram:
                sendTelegram();
                break;
            case R.id.btn_email:
                sendEmail();
                break;
        }
    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the match to mail apps; the subject is preset and
        // the user picks an app through a chooser.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "salam@contact.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "پیام ارسالی از اپ نمونه");
        startActivity(Intent.createChooser(intent, "ارسال ایمیل از طریق ..."));
    }

    private void sendTelegram() {
        // ACTION_VIEW on the support channel URL lets the system choose an app that handles it.
        Intent i =  new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://t.me/sample_support"));
        startActivity(i);
    }
}
