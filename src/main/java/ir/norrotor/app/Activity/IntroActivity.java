package ir.norrotor.app.Activity;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import ir.norrotor.app.R;

/**
 * First-run intro: one page of welcome text. Its start button stores that the intro is finished,
 * so MainActivity shows the splash instead on later launches, and returns to the tabs.
 */
public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        findViewById(R.id.btn_intro_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_intro_start) {
            // apply() writes to disk in the background, but later reads in this process see the
            // flag at once.
            getSharedPreferences(getString(R.string.preference_setting), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(getString(R.string.shpref_is_intro_finished), true)
                    .apply();
            // Only the start button stores the flag; leaving any other way shows the intro again.
            finish();
        }
    }
}
