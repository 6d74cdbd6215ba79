/*
 * Downloads one URL into a file under the app's files directory on a background AsyncTask,
 * reporting progress, success or failure through an OnDownloadUpdate callback. The constructor
 * only stores the parameters; startDownload must be called to create and run the task, and it
 * returns this so the call can be chained. Byte counts travel from doInBackground through
 * publishProgress to onProgressUpdate, which posts them to the main looper. The boolean result of
 * doInBackground picks onSuccess or onError in onPostExecute. cancel stops the task and deletes
 * the destination plus several per-city offline directories derived from idCity.
 */
package com.brameLia.Coeur.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.jaredrummler.android.device.DeviceName;
import com.brameLia.Coeur.API.Classes.GlobalApi;
import com.brameLia.Coeur.API.Config.LocalConfig;
import com.brameLia.Coeur.Application.MonumentTrackerApplication;
import com.brameLia.Coeur.BuildConfig;
import com.brameLia.Coeur.GestionException.ExceptionManager;
import com.brameLia.Coeur.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Utilitaire permettant de télécharger un fichier et de remonter le pourcentage de téléchargement au fur et à mesure
 */
public class DownloadUtilities {
    public Context context;
    public String url;
    public OnDownloadUpdate interfaceInstance;
    public String destination;
    /**
     * Set only by startDownload and null until then, which is why cancel checks it before
     * cancelling.
     */
    public AsyncTask<Void, Long, Boolean> asynctaskInstance;
    /**
     * Used only by cancel, to locate the city's offline audio, image, route and root directories
     * to delete.
     */
    private Integer idCity;

    public DownloadUtilities(String url, String nomDossierDestination, Context context, DownloadUtilities.OnDownloadUpdate interfaceInstancePrm, Integer idCity){
        this.url = url;
        // Resolved relative to the app's files directory when the file is opened, not as an
        // absolute path.
        this.destination = nomDossierDestination;
        this.context = context;
        this.interfaceInstance = interfaceInstancePrm;
        this.idCity = idCity;
    }
    public DownloadUtilities startDownload(){
        try {
            // Running on THREAD_POOL_EXECUTOR below lets several downloads proceed in parallel
            // instead of queuing on AsyncTask's serial default executor.
            asynctaskInstance = new AsyncTask<Void, Long, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // initialise la classe HTTP
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .addNetworkInterceptor(new GlobalApi.UserAgentInterceptor(
                                    MonumentTrackerApplication.context.getString(R.string.app_name)+
                                            "/app:"+BuildConfig.CURRENT_APPLICATION+
                                            "/ver:"+BuildConfig.VERSION_CODE+
                                            "/rev:"+BuildConfig.VERSION_NAME+
                                            " (Android "+Build.VERSION.RELEASE+
                                            ";"+DeviceName.getDeviceName()+
                                            ";"+Locale.getDefault()+")"
                            ))
                            .build();
                    // initialise la classe d'exécution de téléchargement
                    Call call = httpClient.newCall(
                            new Request.Builder()
                                    .url(url)
                                    .get()
                                    .build()
                    );
                    // try-with-resources closes the Response on every exit path, including the
                    // early returns inside the block.
                    try (Response response = call.execute()) {
                        // Si le code est un code de réponse positif
                        if( response.code() == 200 ){
                            InputStream inputStream = null;
                            // The file is opened, created or truncated before the body is read, so
                            // a failed or cancelled read leaves a partial file that is not removed
                            // here.
                            FileOutputStream outputStream = new FileOutputStream(new File(MonumentTrackerApplication.context.getFilesDir(), destination));

                            try{
                                inputStream = response.body().byteStream();

                                byte [] buff = new byte[4096]; // créer un buffer de 4 ko
                                long downloaded = 0; // initialisation de la variable a 0
                                // contentLength is -1 when the server sends no Content-Length, and
                                // that -1 is passed on to the callback as target.
                                long target = response.body().contentLength();
                                // publier la progression initiale
                                publishProgress(0L, target);

                                // lecture du flux jusqu'à la fin ou l'annulation
                                while(true){
                                    // Each call returns up to 4096 bytes, or -1 at the end of the
                                    // stream.
                                    int bytesRead = inputStream.read( buff );
                                    if (bytesRead == -1){
                                        break;
                                    }
                                    // Example: a 10000-byte body read as 4096, 4096 and 1808 bytes
                                    // publishes 4096, 8192 and 10000 against a target of 10000. It
                                    // ends equal to target and reports success, while a stream
                                    // stopping at 8192 would report failure.
                                    downloaded += bytesRead;
                                    outputStream.write(buff, 0, bytesRead);
                                    publishProgress(downloaded, target);
                                    // Cancellation is checked only between chunks, so a blocking
                                    // read completes before the task returns false.
                                    if (isCancelled()){
                                        return false;
                                    }
                                }
                                // sans Content-Length (-1), la fin du flux vaut succes
                                if(target == downloaded || target == -1){
                                    // success
                                    return true;
                                }else{
                                    // error
                                    return false;
                                }
                            }catch (IOException ignored) {
                                // An I/O error while reading or writing becomes a plain failure
                                // and is not passed to ExceptionManager.
                                return false;
                            }finally {
                                // The finally block closes both streams on every path, including
                                // the returns inside the try.
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                        }else{
                            // Any status other than 200, including other 2xx codes, is treated as
                            // a failed download.
                            return false;
                        }
                    } catch (Exception e) {
                        // Exceptions from building the request, executing it, opening the file or
                        // closing the streams are reported here. The method then falls through to
                        // return false.
                        new ExceptionManager(e, MonumentTrackerApplication.context);
                    }
                    return false;
                }

                @Override
                protected void onProgressUpdate(final Long... values) {
                    try {
                        // onProgressUpdate already runs on the UI thread. Posting through a
                        // Handler on the context's main looper defers the callback to a later
                        // message instead of calling it inline.
                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // values[0] is the number of bytes written so far and
                                    // values[1] is the expected total, or -1.
                                    interfaceInstance.onProgress(values[0], values[1]);
                                }catch (Exception e){
                                    new ExceptionManager(e, MonumentTrackerApplication.context);
                                }

                            }
                        });
                    } catch (Exception e) {
                        new ExceptionManager(e, MonumentTrackerApplication.context);
                    }
                }

                @Override
                protected void onPostExecute(Boolean statutCodeRetour) {
                    try {


                        // AsyncTask skips onPostExecute for a cancelled task, so a cancelled
                        // download triggers neither onSuccess nor onError.
                        if(statutCodeRetour){
                            interfaceInstance.onSuccess();
                        }else{
                            interfaceInstance.onError();
                        }
                    } catch (Exception e) {
                        new ExceptionManager(e, MonumentTrackerApplication.context);
                    }
                }
            };

            asynctaskInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        return this;
    }

    /**
     * Each deletion sits in its own try, so a failure on one directory does not stop the remaining
     * ones from being removed.
     */
    public void cancel() {
        try {
            if(asynctaskInstance!=null)
            {
                // Passing true interrupts the worker thread; the loop's isCancelled check then
                // makes doInBackground return false.
                asynctaskInstance.cancel(true);
            }
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        DebugUtilities.displayInConsole("CANCEL POWA");
        try {
            // Deletes the destination even when the download already succeeded, so calling cancel
            // afterwards also removes the downloaded file.
            FileUtilities.deleteDirectory(new File(MonumentTrackerApplication.context.getFilesDir(), destination));
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        try {
            // This and the following deletions target directories named by LocalConfig for idCity,
            // not the destination passed to the constructor.
            FileUtilities.deleteDirectory(new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getOfflineAudioLocalDirectoryNameFor(idCity)));
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        try {
            FileUtilities.deleteDirectory(new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getOfflineImageLocalDirectoryNameFor(idCity)));
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        try {
            FileUtilities.deleteDirectory(new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getOfflineRoutesEtCartesLocalDirectoryNameFor(idCity)));
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        try {
            FileUtilities.deleteDirectory(new File(MonumentTrackerApplication.context.getFilesDir(), LocalConfig.getCurrentOfflineLocalDirectoryFor(idCity)));
        } catch (Exception e) {
            new ExceptionManager(e, MonumentTrackerApplication.context);
        }
        DebugUtilities.displayInConsole("CANCEL POWA terminee");
    }

    /**
     * Rappel asynchrone servant à prévenir l'actitivité appelante de trois choses :
     * 1) De l'avancer du téléchargement
     * 2) De la réussite du téléchargement
     * 3) De l'échec du téléchargement
     *
     */
    public interface OnDownloadUpdate {
        /**
         * target is -1 when the response carried no length, so a progress percentage must guard
         * against it.
         */
        void onProgress(long downloaded, long target);
        void onSuccess();
        void onError();
    }
}
