/*
 * Offline screen with two buttons: close sends the user to the home screen and retry starts
 * SplashActivity again. Neither button finishes this activity.
 */
package com.eltetix.ivattenfall.MVP.activities.nointernet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

public class NoInternetActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        ((TextView) findViewById(R.id.title)).setTypeface(Typefaces.RobotoMedium);
        ((TextView) findViewById(R.id.first_text)).setTypeface(Typefaces.RobotoLight);
        ((TextView) findViewById(R.id.second_text)).setTypeface(Typefaces.RobotoLight);

        TextView buttonClose = (TextView) findViewById(R.id.close);
        buttonClose.setTypeface(Typefaces.RobotoRegular);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A HOME intent with a new task moves the app to the background rather than
                // closing it, so this screen is still there when the user comes back.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        TextView buttonRetry = (TextView) findViewById(R.id.retry);
        buttonRetry.setTypeface(Typefaces.RobotoRegular);
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts the splash flow again on top of this activity, which stays in the
                // back stack.
                startActivity(new Intent(NoInternetActivity.this, SplashActivity.class));
            }
        });
    }
}
