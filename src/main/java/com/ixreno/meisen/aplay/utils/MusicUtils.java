/*
 * Keeps one process-wide list of audio tracks read from the device media store and tells
 * registered listeners when the list has been filled. load starts a background thread that queries
 * external and then internal audio, keeps rows that pass a size, music-flag and duration filter,
 * and adds each track not already present while holding the list's lock. It then queues listener
 * callbacks onto the main thread and marks the list loaded. reload clears the flag and the list
 * before calling load again. Callers read the shared list through getMusics, size and isEmpty.
 */
package com.ixreno.meisen.aplay.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixreno.meisen.aplay.bean.MusicMedia;

import java.util.ArrayList;

public class MusicUtils {
    /**
     * Eagerly created singleton; the private constructor keeps other code from making a second
     * instance.
     */
    private static MusicUtils instance = new MusicUtils();
    /**
     * Shared track list: the loader thread adds to it and reload clears it, both inside
     * synchronized(medias). getMusics hands out this same object.
     */
    private ArrayList<MusicMedia> medias = new ArrayList<>();
    private ArrayList<OnMusicCountChangeListener> onMusicChangeListeners = new ArrayList<>();
    /**
     * volatile so that the value written by the loader thread is seen by other threads. It becomes
     * true only after both queries and the notification have finished without an exception.
     */
    private volatile boolean isLoaded = false;
    private Handler mHandler;
    {
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // first touched the singleton.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private MusicUtils() {
    }

    public static MusicUtils getInstance() {
        return instance;
    }

    public ArrayList<MusicMedia> getMusics() {
        return medias;
    }

    public Boolean isEmpty() {
        return medias.isEmpty();
    }

    public int size(){
        return medias.size();
    }

    public Boolean isLoaded(){
        return isLoaded;
    }

    /**
     * A thread without a looper gets null from myLooper, so it counts as not main.
     */
    private static boolean isAndroidMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * On the main thread the runnable runs at once; from the loader thread it is queued, so
     * callbacks run later, in registration order.
     */
    private void runOnUiThread(Runnable runnable) {
        if (isAndroidMainThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public void unregisterOnMusicCountChangeListeners(OnMusicCountChangeListener listener) {
        onMusicChangeListeners.remove(listener);
    }

    /**
     * The contains check keeps a listener from being added twice, so it gets one callback per
     * notify.
     */
    public void registerOnMusicCountChangeListeners(OnMusicCountChangeListener listener) {
        if (!onMusicChangeListeners.contains(listener)) {
            onMusicChangeListeners.add(listener);
        }
    }

    /**
     * Each listener gets its own runnable. The catch covers the lookup and, when called on the
     * main thread, the callback itself; a posted callback runs later, outside this loop.
     */
    public void notifyMusicCountChangeListeners() {
        for (int i = 0; i < onMusicChangeListeners.size(); i++) {
            try {
                final OnMusicCountChangeListener listener = onMusicChangeListeners.get(i);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMusicCountChange();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnMusicCountChangeListener {
        void onMusicCountChange();
    }
    /**
     * Returns before the list is filled, because the queries run on a new thread; callers learn of
     * the result through onMusicCountChange. If isLoaded is already true nothing is queried.
     */
    public void load(Context context) {
        if (isLoaded) {
            return;
        }
        new Thread(()-> {
            try {
                // Rows come back sorted by title_key; a null cursor skips the loop and the close
                // below.
                Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
                MusicMedia media;

                // only music entries of at least 1024000 bytes with a positive duration
                for(int i = 0; cursor != null && i < cursor.getCount(); ++i) {
                    // The loop is bounded by getCount, and each pass advances first, so pass i
                    // reads row i.
                    cursor.moveToNext();
                    if (cursor.getInt(cursor.getColumnIndex("_size")) >= 1024000 && cursor.getInt(cursor.getColumnIndex("is_music")) == 1 && cursor.getInt(cursor.getColumnIndex("duration")) > 0) {
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                        String singer = cursor.getString(cursor.getColumnIndex("artist"));
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        // Unlike the other lookups this throws when the column is missing; the
                        // outer catch then ends the whole load with isLoaded still false.
                        int album_id = cursor.getInt(cursor.getColumnIndexOrThrow("album_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        media = new MusicMedia(title, id, path, duration, singer, album_id);
                        synchronized (medias) {
                            // Duplicate detection depends on how MusicMedia defines equality.
                            if (!medias.contains(media)) {
                                medias.add(media);
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Internal storage is read second with the same filter, so a track equal to one
                // found on external storage is not added again.
                Cursor internalCursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, "title_key");

                for(int i = 0; internalCursor != null && i < internalCursor.getCount(); ++i) {
                    internalCursor.moveToNext();
                    if (internalCursor.getInt(internalCursor.getColumnIndex("_size")) >= 1024000 && internalCursor.getInt(internalCursor.getColumnIndex("is_music")) == 1 && internalCursor.getInt(internalCursor.getColumnIndex("duration")) > 0) {
                        String id = internalCursor.getString(internalCursor.getColumnIndex("_id"));
                        int duration = internalCursor.getInt(internalCursor.getColumnIndex("duration"));
                        String singer = internalCursor.getString(internalCursor.getColumnIndex("artist"));
                        String path = internalCursor.getString(internalCursor.getColumnIndex("_data"));
                        int album_id = internalCursor.getInt(internalCursor.getColumnIndexOrThrow("album_id"));
                        String title = internalCursor.getString(internalCursor.getColumnIndex("title"));
                        MusicMedia internalMedia = new MusicMedia(title, id, path, duration, singer, album_id);
                        synchronized (medias) {
                            if (!medias.contains(internalMedia)) {
                                medias.add(internalMedia);
                            }
                        }
                    }
                }
                if (internalCursor != null) {
                    internalCursor.close();
                }
                // Listener callbacks are queued before the flag is set. If anything above throws,
                // neither happens, and a later load call starts over.
                notifyMusicCountChangeListeners();
                isLoaded = true;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }).start();
    }

    /**
     * Clears the flag and the list, then starts a fresh query. Listeners are not told about the
     * clear, only about the new load once it completes.
     */
    public void reload(Context context) {
        if(isLoaded){
            isLoaded=false;
        }
        synchronized (medias) {
            medias.clear();
        }
        load(context);
    }
}
