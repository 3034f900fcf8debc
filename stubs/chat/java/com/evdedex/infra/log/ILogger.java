// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.log;

public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
