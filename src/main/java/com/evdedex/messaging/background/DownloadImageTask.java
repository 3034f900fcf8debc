/*
 * Downloads one image attachment in two stages. First a GetUrlForDownloadRequest over the socket
 * returns a relative path and query params. Then a DownloadImageRequest fetches the bytes, which
 * are saved to disk and recorded as the file's local path. mStatus moves through REQUESTING_URL
 * and DOWNLOADING to COMPLETED or FAILED, and each change is written to the files row and the
 * linked message row. Once the task is FAILED, later socket or HTTP results are ignored.
 */
package com.evdedex.messaging.background;

import com.evdedex.api.response.BaseGenerateURLResponse;
import com.evdedex.api.response.IOnUrlReady;
import com.evdedex.api.response.model.QueryParams;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.database.DataBaseCommand;
import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.infra.log.LPMobileLog;
import com.evdedex.infra.network.socket.SocketManager;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.messaging.network.http.DownloadImageRequest;
import com.evdedex.messaging.network.socket.requests.GetUrlForDownloadRequest;

public class DownloadImageTask{
    public static String IMAGES_FOLDER = "images";
    private static final String TAG = DownloadImageTask.class.getSimpleName();
    /**
     * Starts at NOT_STARTED, the only state from which onConnectionAvailable acts.
     */
    private FilesTable.LoadStatus mStatus = FilesTable.LoadStatus.NOT_STARTED;
    /**
     * -1 means there is no files-table row, and setStatus then skips the files update.
     */
    private long mFileRowId = -1;
    DownloadImageTaskBundle downloadImageTaskParams;
    private String mRelativePath;
    private DownloadImageTaskCallback mDownloadImageTaskCallback;

    public DownloadImageTask(DownloadImageTaskBundle downloadImageTaskParams) {
        this.downloadImageTaskParams = downloadImageTaskParams;
        mFileRowId = this.downloadImageTaskParams.getFileRowId();
    }

    /**
     * Goes straight to the URL request without checking mStatus, so each call sends a new request.
     */
    public void startDownload(){
        generateUrl();
    }

    public void onConnectionAvailable() {
        LPMobileLog.d(TAG + Thread.currentThread() , "onConnectionAvailable");

        // Only a task that has not started moves to PROCESSING. setCallBack must already have been
        // called, because the callback is used here without a null check.
        if(mStatus == FilesTable.LoadStatus.NOT_STARTED)
        {
            setStatus(FilesTable.LoadStatus.PROCESSING);
            mDownloadImageTaskCallback.onReadyToGetUrl();
        }
    }

    public void setCallBack(DownloadImageTaskCallback downloadImageTaskCallback){
        mDownloadImageTaskCallback = downloadImageTaskCallback;
    }

    private void generateUrl(){
        setStatus(FilesTable.LoadStatus.REQUESTING_URL);
        LPMobileLog.d(TAG + Thread.currentThread() , "generateUrlRunnable");


        SocketManager.getInstance().send(new GetUrlForDownloadRequest(MessagingFactory.getInstance().getController(), downloadImageTaskParams.getBrandId(), downloadImageTaskParams.getRelativePath(), new IOnUrlReady() {
            @Override
            public void onUrlReady(BaseGenerateURLResponse baseGenerateURLResponse) {
                LPMobileLog.d(TAG + Thread.currentThread() , "URL ready!!" + baseGenerateURLResponse.relativePath);
                // Later stages use this returned path, not the one from the bundle.
                mRelativePath = baseGenerateURLResponse.relativePath;
                //persist the relative path in the files table
                MessagingFactory.getInstance().getController().amsFiles.updateRelativePath(mFileRowId,mRelativePath);

                // The path is persisted first. A task that failed in the meantime, for example
                // through onConnectionUnavailable, stops here and never reaches DOWNLOADING.
                if(isDownloadFailed())
                    return;

                downloadFromSwift(baseGenerateURLResponse.queryParams);
            }

            @Override
            public void onUrlError(String errorMessage) {
                // Skipping a task that has already failed keeps the callback from hearing about
                // the same failure twice.
                if(isDownloadFailed())
                    return;

                onDownloadFailed(new Exception("failed to generate url." + errorMessage));
            }
        }));
    }

    private void downloadFromSwift(final QueryParams queryParams){
        LPMobileLog.d(TAG + Thread.currentThread() , "Downloading from swift..");
        setStatus(FilesTable.LoadStatus.DOWNLOADING);

        // Combines the bundle's domain and certificates with the path and query params from the
        // URL response.
        DownloadImageRequest downloadImageRequest = new DownloadImageRequest(downloadImageTaskParams.getSwiftDomain(),mRelativePath, queryParams,
                downloadImageTaskParams.getRestParams().mCertificates, new ICallback<byte[], Exception>() {
            @Override
            public void onSuccess(final byte[] bitmap) {
                if(isDownloadFailed())
                    return;

                LPMobileLog.d(TAG + Thread.currentThread() , "Downloading from swift succeeded! saving image");
                // The image is saved under the brand in the FULL folder. Success is reported only
                // after the local-path update has run and its post-query callback fires.
                final String path = ImageUtils.saveBitmapToDisk(downloadImageTaskParams.getContext(), bitmap, downloadImageTaskParams.getBrandId(), ImageUtils.ImageFolderType.FULL ,null);
                MessagingFactory.getInstance().getController().amsFiles.updateLocalPath(mFileRowId, path).setPostQueryOnBackground(new DataBaseCommand.QueryCallback<Void>() {
                    @Override
                    public void onResult(Void result) {
                        onDownloadSucceed(path);
                    }
                }).execute();

            }

            @Override
            public void onError(Exception exception) {
                if(isDownloadFailed())
                    return;

                LPMobileLog.w(TAG, "failed to Download from swift " + exception.getMessage());
                onDownloadFailed(exception);
            }
        });

        downloadImageRequest.execute();
    }

    /**
     * Asks amsMessages to update the message row from its file row; setStatus calls this after
     * every status change.
     */
    private void notifyChange() {
        MessagingFactory.getInstance().getController().amsMessages.updateFileMessageByRowId(downloadImageTaskParams.getMessageRowId(), downloadImageTaskParams.getFileRowId()).execute();
    }

    private void onDownloadSucceed(String path) {
        setStatus(FilesTable.LoadStatus.COMPLETED);
        if(mDownloadImageTaskCallback!=null){
            mDownloadImageTaskCallback.onDownloadFinishedSuccessfully(path);
        }
    }

    /**
     * Marks the task FAILED from any status and notifies the callback.
     */
    public void onConnectionUnavailable() {
        onDownloadFailed(new Exception("Failed to Download. connection unavailable"));
    }

    /**
     * The callback receives this task along with the error, so the owner knows which download
     * failed.
     */
    private void onDownloadFailed(Throwable throwable){
        LPMobileLog.d(TAG, "onDownloadFailed. " + throwable.getMessage());
        setStatus(FilesTable.LoadStatus.FAILED);
        if(mDownloadImageTaskCallback!=null){
            mDownloadImageTaskCallback.onDownloadFailed(this,throwable);
        }
    }

    /**
     * On every call, including one that repeats the current status, this writes the files row when
     * it is known and then the message row.
     */
    public void setStatus(FilesTable.LoadStatus status)
    {
        mStatus = status;
        LPMobileLog.d(TAG + Thread.currentThread(), "set file status: " + mStatus + " mFileRowId = " + mFileRowId);

        if (mFileRowId != -1)
        {
            MessagingFactory.getInstance().getController().amsFiles.updateStatus(mFileRowId, mStatus);
        }

        notifyChange();
    }

    public boolean isDownloadCompleted() {
        return mStatus ==  FilesTable.LoadStatus.COMPLETED;
    }

    public boolean isDownloadFailed() {
        return mStatus == FilesTable.LoadStatus.FAILED;
    }

}
