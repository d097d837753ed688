/*
 * Foreground service that takes one serialized video description from its start intent, compresses
 * the recorded file and uploads the compressed copy. As it goes, it moves the video through a
 * numbered state that is saved as JSON in a shared view model. The starting state picks the entry
 * point: the marked-for-upload and compression-failed states compress first, while the
 * compression-done and upload-failed states go straight to upload. Each save to the view model is
 * followed by a sticky UpdateUploadDataEvent, so subscribers that register later still get the
 * latest update. A flag in the view model blocks new submissions while a job runs. One
 * notification shows progress, and a second one with another id reports the final result and opens
 * the home screen.
 */
package com.dalterix.smartskill.flutter;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.abedelazizshe.lightcompressorlibrary.CompressionListener;
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor;
import com.abedelazizshe.lightcompressorlibrary.VideoQuality;
import com.dalterix.smartskill.R;
import com.dalterix.smartskill.activity.HomeActivity;
import com.google.gson.Gson;
import com.smartskill.common.flutter.UpdateUploadDataEvent;
import com.smartskill.common.flutter.VideoToUpload;
import com.smartskill.viewmodel.flutter.VideoUploadHelperVm;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import kotlin.Lazy;

import org.greenrobot.eventbus.EventBus;
import org.koin.java.standalone.KoinJavaComponent;

import timber.log.Timber;

public class VideoUploadService extends Service {

    /**
     * Id of the ongoing progress notification, used by startForeground and cancelled in onDestroy.
     */
    private int notificationId = 9991;
    /**
     * Result notifications use a separate id, so cancelling the progress id in onDestroy leaves
     * them visible.
     */
    private int notificationIdAfterServiceEnds = 9992;
    private String originalPath;
    private String compressedPath;
    /**
     * Stays empty below API 26, where there are no notification channels and the compat builder
     * ignores the channel id.
     */
    private String channelId = "";
    private VideoToUpload videoToUpload = null;
    /**
     * Resolved from Koin on the first getValue call; after that, every getValue in this service
     * returns that same instance.
     */
    private Lazy<VideoUploadHelperVm> videoUploadHelperVm = KoinJavaComponent.inject(VideoUploadHelperVm.class);
    /**
     * Saved state codes: 1 waits for compression, 2 has a compressed file ready to upload, 3 and 5
     * are failures that onStartCommand turns back into 1 and 2 for a retry, and 4 means finished.
     */
    public static int USER_SAVED_VIDEO_MARKED_FOR_UPLOAD_STATE = 1;
    public static int USER_SAVED_VIDEO_COMPRESSION_DONE_STATE = 2;
    public static int USER_SAVED_VIDEO_COMPRESSION_FAILED_STATE = 3;
    public static int USER_SAVED_VIDEO_UPLOAD_DONE_STATE = 4;
    public static int USER_SAVED_VIDEO_UPLOAD_FAILED_STATE = 5;
    private static int USER_SAVED_VIDEO_DEFAULT_STATE = 0;
    private CompositeDisposable compositeDisposable;
    private Gson gson;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Each upload error below maxRetries triggers another attempt, so with a limit of 3 the first
     * upload in a service instance is tried at most four times.
     */
    private int retryCount = 0;
    private int maxRetries = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        channelId = "";
        gson = new Gson();
        compositeDisposable = new CompositeDisposable();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The foreground notification needs a registered channel on API 26 and above, so the
        // channel is created before the builder uses its id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            channelId = createNotificationChannel();
        }

        // Starts with a determinate bar at 0 of 100; the compression progress callback moves it
        // forward.
        builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("Your challenge compression is in progress")
                .setProgress(100, 0, false)
                .setSmallIcon(R.drawable.sk_ic_notification);

        Notification notification = builder.build();
        // Going foreground in onCreate keeps the compression and upload running while the app is
        // in the background.
        startForeground(notificationId, notification);
    }

    @RequiresApi(android.os.Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "videoUpload";
        String channelName = "Video Upload Status";
        // High importance lets these notifications appear as heads-up; vibration is turned off for
        // the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without the data extra there is nothing to process, so the service stops; a sticky
        // restart delivered with a null intent also ends up in the else branch.
        if(intent != null && intent.hasExtra("data")) {
            try {
                videoToUpload = (VideoToUpload) intent.getSerializableExtra("data");
                // Both paths are a folder, a slash, fileName and .mp4: for example videoPath /a
                // and fileName clip give /a/clip.mp4. Compression reads the first path and writes
                // the second, and upload sends the second.
                originalPath = videoToUpload.videoPath + "/" + videoToUpload.video.fileName + ".mp4";
                compressedPath = videoToUpload.compressedVideoPath + "/" + videoToUpload.video.fileName + ".mp4";
                // The incoming job is saved and submissions are blocked before any work starts, so
                // the UI reflects the job right away.
                videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
                videoUploadHelperVm.getValue().setBlockVideoSubmission(true);
                EventBus.getDefault().postSticky(new UpdateUploadDataEvent());

                // State 1 compresses first; the upload then starts from the compression success
                // callback.
                if (videoToUpload.video.state == USER_SAVED_VIDEO_MARKED_FOR_UPLOAD_STATE) {
                    compressFile();
                } else if (videoToUpload.video.state == USER_SAVED_VIDEO_COMPRESSION_DONE_STATE) {
                    uploadFileToServer();
                } else if (videoToUpload.video.state == USER_SAVED_VIDEO_COMPRESSION_FAILED_STATE) {
                    // A failed compression starts over: the state is set back to 1 and saved
                    // before compressing again.
                    videoToUpload.video.state = USER_SAVED_VIDEO_MARKED_FOR_UPLOAD_STATE;
                    videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
                    EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
                    compressFile();

                } else if (videoToUpload.video.state == USER_SAVED_VIDEO_UPLOAD_FAILED_STATE) {
                    // A failed upload reuses the existing compressed file: the state is set to 2
                    // and saved, and only the upload is repeated.
                    videoToUpload.video.state = USER_SAVED_VIDEO_COMPRESSION_DONE_STATE;
                    videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
                    EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
                    uploadFileToServer();
                } else {
                    // Any other state, such as 0 or the finished state 4, lifts the submission
                    // block and stops without doing any work.
                    Timber.e("Wrong Video Upload State %d", videoToUpload.video.state);
                    videoUploadHelperVm.getValue().setBlockVideoSubmission(false);
                    EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
                    stopSelf();
                }

            } catch (Exception e) {
                Timber.e("VideoUploadService onStartCommand crash \n hasExtra data : %s", intent.getSerializableExtra("data").toString());
            }
        }else {
            Timber.e("VideoUploadService onStartCommand crash missing extra data ");
            stopSelf();
        }

        // START_STICKY asks the system to recreate the service if it is killed; such a restart may
        // arrive with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    /**
     * Requests a stop, saves state 3, lifts the submission block and posts a failure notification
     * whose tap opens the video details.
     */
    private void onCompressionFailed() {
        stopService();
        videoToUpload.video.state = USER_SAVED_VIDEO_COMPRESSION_FAILED_STATE;
        videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
        videoUploadHelperVm.getValue().setBlockVideoSubmission(false);
        EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
        showFailureNotification("Unfortunately your challenge compression failed, please submit the video again", "Compression Failed");

    }


    /**
     * The block stays on and no stop is requested, because the upload continues in the same
     * service run.
     */
    private void onCompressionSuccess() {
        videoToUpload.video.state = USER_SAVED_VIDEO_COMPRESSION_DONE_STATE;
        videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
        videoUploadHelperVm.getValue().setBlockVideoSubmission(true);
        EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
        uploadFileToServer();
    }

    /**
     * Finishes the job: saves state 4, lifts the block and posts the success notification under
     * the second id.
     */
    private void onUploadSuccess() {
        stopService();
        videoToUpload.video.state = USER_SAVED_VIDEO_UPLOAD_DONE_STATE;
        videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
        videoUploadHelperVm.getValue().setBlockVideoSubmission(false);
        EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
        showSuccessNotification();
    }

    /**
     * Reached only after the retries are used up; state 5 lets a later start go straight to the
     * upload step without compressing again.
     */
    private void onUploadFailure() {
        stopService();
        videoToUpload.video.state = USER_SAVED_VIDEO_UPLOAD_FAILED_STATE;
        videoUploadHelperVm.getValue().setVideoUploadData(gson.toJson(videoToUpload));
        videoUploadHelperVm.getValue().setBlockVideoSubmission(false);
        EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
        showFailureNotification("Unfortunately your challenge upload failed, please submit the video again", "Upload Failed");
    }


    /**
     * Compresses originalPath into compressedPath at low quality. Success starts the upload, while
     * failure and cancellation both record a compression failure.
     */
    private void compressFile() {
        VideoCompressor.INSTANCE.start(originalPath, compressedPath, new CompressionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                onCompressionSuccess();
            }

            @Override
            public void onFailure(String s) {
                onCompressionFailed();
            }

            @Override
            public void onProgress(float progress) {
                // The float progress is truncated, so 42.7 shows as 42; notifying with the same id
                // updates the ongoing notification in place.
                builder.setProgress(100, (int)progress, false);
                notificationManager.notify(notificationId, builder.build());
            }

            @Override
            public void onCancelled() {
                onCompressionFailed();
            }
        }, VideoQuality.LOW, false, false);
    }

    private void uploadFileToServer() {
        // Switches the same notification to an indeterminate bar, since upload progress is not
        // reported.
        builder.setProgress(100, 0, true).setContentTitle("Your challenge upload is in progress");
        notificationManager.notify(notificationId, builder.build()); // show indeterminate
        // The subscription is added to compositeDisposable, so onDestroy can dispose it and stop
        // further callbacks into this service.
        compositeDisposable.add(videoUploadHelperVm.getValue().uploadToServer(videoToUpload.video, new File(compressedPath)).subscribe(result -> {
            onUploadSuccess();
        }, error -> {
            // Each retry calls this method again, which resets the notification and adds a new
            // subscription; once maxRetries retries have run, the failure is recorded.
            if (retryCount < maxRetries) {
                retryCount += 1;
                uploadFileToServer();
            } else {
                onUploadFailure();
            }
        }));
    }

    private void showSuccessNotification() {
        // A tap opens HomeActivity with target move_to_whats_new and no extra data.
        PendingIntent pendingIntent = getNotificationIntent("move_to_whats_new", null);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Your challenge " + videoToUpload.challengeName + " is uploaded. We will notify you when it is reviewed. Meanwhile why don’t you participate in another challenge?"))
                .setContentText("Upload Successful")
                .setSmallIcon(R.drawable.sk_ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posted under the second id, so it stays when onDestroy cancels the progress
        // notification.
        notificationManager.notify(notificationIdAfterServiceEnds, builder.build());
    }

    private void showFailureNotification(String message, String title) {
        // The body and the Retry action share one PendingIntent, which carries the
        // move_to_video_details target and the video serialized as JSON.
        PendingIntent pendingIntent = getNotificationIntent("move_to_video_details", gson.toJson(videoToUpload.video));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentText(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.sk_ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .addAction(0, "Retry", pendingIntent);
        notificationManager.notify(notificationIdAfterServiceEnds, builder.build());
    }

    private PendingIntent getNotificationIntent(String action, String data) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("from_notification", true);
        intent.putExtra("action_target", action);
        intent.putExtra("extra_data", data);
        // NEW_TASK together with CLEAR_TASK replaces any existing task with a fresh HomeActivity
        // carrying these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // With request code 515 and FLAG_UPDATE_CURRENT, each call reuses a single PendingIntent
        // and replaces its extras with the newest ones.
        return stackBuilder.getPendingIntent(515, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void stopService() {
        // Wrapper around stopSelf, used by the result handlers.
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Called when the user removes the app's task, for example by swiping it away from
        // recents.
        super.onTaskRemoved(rootIntent);
        // The toast shows while this service appears in the running list.
        if (isRunning(this)) {
            Toast.makeText(this, "Oops! your challenge submission is interrupted, we will resume the submission when you reopen the app.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing first stops an in-flight upload from calling back into the service; then the
        // progress notification is removed and the submission block is lifted even if the job did
        // not finish.
        compositeDisposable.dispose();
        notificationManager.cancel(notificationId);
        videoUploadHelperVm.getValue().setBlockVideoSubmission(false);
        EventBus.getDefault().postSticky(new UpdateUploadDataEvent());
        super.onDestroy();
    }

    public static boolean isRunning(Context context) {
        // Matches running services by class name; a null manager counts as not running.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null)
            return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VideoUploadService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
