/*
 * Dialog built from dialog_trip_cancel that routes clicks from three buttons and three text views
 * to one onClick. That handler acts only on the close button's id and dismisses the dialog. It can
 * also be closed by the back key or by a touch outside. onCreate wires the views first and then
 * calls showContactDetail, whose body is empty.
 */
package ir.norrotor.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.view.View;
import android.widget.TextView;

import ir.norrotor.app.R;

public class TripCancelDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private AppCompatImageButton imgBtnClose;
    private AppCompatButton btnSessionCancel;
    private AppCompatButton btnSessionContinue;

    private TextView txtEmail;
    private TextView txtMobile;
    private TextView txtTitle;

    public TripCancelDialog(Context context) {

        // The theme_topic_selection_dialog style sets how the dialog window looks.
        super(context, R.style.theme_topic_selection_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initData, because findViewById there searches this layout
        // and a missing view would make setOnClickListener throw.
        setContentView(R.layout.dialog_trip_cancel);

        initData();
        showContactDetail();
    }

    private void initData() {

        imgBtnClose = findViewById(R.id.imgbtn_dialog_close);
        imgBtnClose.setOnClickListener(this);

        btnSessionCancel = findViewById(R.id.btn_dialog_session_cancel);
        btnSessionCancel.setOnClickListener(this);

        btnSessionContinue = findViewById(R.id.btn_dialog_session_continue);
        btnSessionContinue.setOnClickListener(this);

        // Unlike SplashDialog, this dialog closes on the back key and on a touch outside its
        // window.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        txtEmail = findViewById(R.id.txt_email);
        txtMobile = findViewById(R.id.txt_mobile);
        txtTitle = findViewById(R.id.txt_title);

        // These views share the onClick handler below with the buttons.
        txtEmail.setOnClickListener(this);
        txtMobile.setOnClickListener(this);
        txtTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Only the close button's id has a case. Taps on the other buttons and text views match no
        // case and do nothing.
        switch (id){
            case R.id.imgbtn_dialog_close:
                dismiss();
        }
    }

    private void showContactDetail() {
    }


}
