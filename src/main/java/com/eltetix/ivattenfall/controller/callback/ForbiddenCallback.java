/*
 * Single hook for a forbidden response; several callbacks extend it, and ConsentController hands
 * it to transport models apart from its listener.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface ForbiddenCallback  {
    void onForbidden();
}
