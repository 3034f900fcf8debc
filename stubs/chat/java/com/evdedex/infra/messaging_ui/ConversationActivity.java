// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.messaging_ui;

import android.app.Activity;

public class ConversationActivity extends Activity {
}
