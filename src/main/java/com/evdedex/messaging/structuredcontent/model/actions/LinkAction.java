/*
 * A structured-content action holding a URI read from JSON. A click either passes the URI to the
 * controller's event proxy or opens it with an ACTION_VIEW intent, and a boolean resource decides
 * which.
 */
package com.evdedex.messaging.structuredcontent.model.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.messaging.R;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.structuredcontent.visitor.ElementVisitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link action holds {@link String} url link that will be activated when user clicks on an action.
 */
public class LinkAction extends BaseAction {

    public final static String TAG = "LinkAction";

    private String mUri;

    public LinkAction(JSONObject json) throws JSONException {
        super(json);

        // An "android" object wins over the top-level key, and its "uri" is then required. For
        // example, {"uri":"a","android":{"uri":"b"}} gives "b", and a missing key throws
        // JSONException.
        JSONObject uriJson = json.optJSONObject("android");
        if (uriJson != null) {
            mUri = uriJson.getString("uri");
        } else {
            mUri = json.getString("uri");
        }
    }

    public LinkAction(String type, String title, String uri) {
        super(type, title);

        mUri = uri;
    }

    /**
     * Left empty, so a visitor passed here gets no callback for link actions.
     */
    @Override
    public void accept(ElementVisitor visitor) {

    }

    @Override
    public OnActionClickListener getOnClickListener(final Context context, String botId) {
        return new OnActionClickListener() {
            @Override
            public void onClick() {
                // A null or empty URI makes the click do nothing.
                if (!TextUtils.isEmpty(mUri)) {
                    // The flag is read from resources on every click; when it is true the app
                    // receives the URI through the event proxy and no activity is started.
                    if (context.getResources().getBoolean(R.bool.structured_content_link_as_callback)) {
                        MessagingFactory.getInstance().getController().mEventsProxy.onStructuredContentLinkClicked(mUri);
                    } else {
                        LPMobileLog.d(TAG, "onClick: activating link to: " + mUri);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUri));
                        // Starts the activity only if one can handle the URI, which avoids
                        // ActivityNotFoundException; otherwise a warning is logged.
                        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(browserIntent);
                        } else {
                            LPMobileLog.w(TAG, "onClick: no activity to handle the action (" + Uri.parse(mUri) + ")");
                        }
                    }
                }

            }
        };
    }

    @Override
    public String toString() {
        // Produces only the class name followed by "(\n"; the URI is not included.
        StringBuilder sb = new StringBuilder(this.getClass().getSimpleName() + "(\n");

        return sb.append("").toString();
    }

    public String getUri() {
        return mUri;
    }
}
