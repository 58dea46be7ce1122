/*
 * Shows a list of strings in a centered, full-width, untitled dialog, reports the tapped item's
 * index to the interface given to the constructor, then closes the dialog. Each showSpinner call
 * builds a new dialog, so one SpinnerWindow can serve several lists.
 */
package ir.norrotor.app.Helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ir.norrotor.app.R;

public class SpinnerWindow {

    private SpinnerWindow_interface spinnerWindow_interface;

    /**
     * Receives the index into the items array passed to showSpinner, for example 2 for the third
     * string.
     */
    public interface SpinnerWindow_interface {
        void selectedPosition(int position);
    }

    public SpinnerWindow(SpinnerWindow_interface spinnerWindow_interface) {
        this.spinnerWindow_interface = spinnerWindow_interface;
    }

    public void showSpinner(Context context, final String[] items) {
        final Dialog dialog_spinner;

        dialog_spinner = new Dialog(context);
        dialog_spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_spinner.setContentView(R.layout.spinner_dialog);
        // A transparent window background lets the layout's own background define how the dialog
        // looks.
        dialog_spinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_spinner.getWindow();
        // Copying the current attributes first keeps everything except width and height as the
        // dialog already had them.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog_spinner.getWindow().setGravity(Gravity.CENTER);

        ListView lv_spinner = (ListView) dialog_spinner.findViewById(R.id.listview_spinner);
        // Each string is placed in the number_textview of the spinner_item layout.
        ArrayAdapter<String> adapter_spinner = new ArrayAdapter<String>(context, R.layout.spinner_item, R.id.number_textview, items);
        lv_spinner.setAdapter(adapter_spinner);
        lv_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before the dialog closes.
                spinnerWindow_interface.selectedPosition(position);
                dialog_spinner.dismiss();
                dialog_spinner.cancel();
            }
        });
        dialog_spinner.show();
    }
}
