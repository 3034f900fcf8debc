/*
 * Shows one page of text under a toolbar with a back arrow. The extras decide everything: "title"
 * is the toolbar title, "text" the body, shown as HTML unless "html" is false (callers that send
 * plain text with line breaks pass false; the saving tips send no flag and get HTML), "url" adds
 * a link below the text that opens in a browser, and "appstate" is tracked on every resume.
 */
package com.eltetix.ivattenfall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class TextOnlyActivity extends BaseActivity {

    private String appState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_only);
        initToolbar(getIntent().getStringExtra("title"));
        appState = getIntent().getStringExtra("appstate");
        initView();
    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.text_only_content);
        textView.setTypeface(Typefaces.RobotoLight);
        String text = getIntent().getStringExtra("text");
        if (text == null) {
            text = "";
        }
        if (getIntent().getBooleanExtra("html", true)) {
            textView.setText(Html.fromHtml(text));
            // Lets links inside the HTML be tapped.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(text);
        }

        TextView linkView = (TextView) findViewById(R.id.text_only_link);
        final String url = getIntent().getStringExtra("url");
        if (url == null || url.isEmpty()) {
            linkView.setVisibility(View.GONE);
        } else {
            linkView.setTypeface(Typefaces.RobotoMedium);
            linkView.setText(url);
            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The disclaimer of the contract screen comes without an app state.
        if (appState != null) {
            TrackingHelper.trackAppState(appState);
        }
    }
}
