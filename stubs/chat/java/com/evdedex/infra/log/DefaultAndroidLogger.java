// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.log;

import android.util.Log;

public class DefaultAndroidLogger implements ILogger {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
