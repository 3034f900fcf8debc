/*
 * Single no-argument signal that some piece of work has finished.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface DoneListener {
    void done();
}
