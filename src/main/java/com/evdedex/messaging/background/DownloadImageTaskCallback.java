/*
 * Receives a DownloadImageTask's failure, its saved image path, or a signal that a connection is
 * available.
 */
package com.evdedex.messaging.background;

interface DownloadImageTaskCallback {

    void onDownloadFailed(DownloadImageTask downloadImageTask, Throwable throwable);

    void onDownloadFinishedSuccessfully(String localPath);

    void onReadyToGetUrl();
}
