/*
 * Writes a SaveManager's values map to its private file on a background thread, as an int 0
 * followed by the serialized map. Any failure is logged and rethrown as an Error, which ends the
 * thread.
 */
package com.dallerix.spaceguru;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

class StateSaveThread extends Thread {
    final SaveManager store;
    private final SaveManager lock;

    StateSaveThread(SaveManager store, SaveManager lock) {
        this.store = store;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            // The activity lock is taken before the store's lock; any other path that takes both must use
            // the same order.
            synchronized (store.activity) {
                FileOutputStream fos = store.activity.openFileOutput(store.fileName, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeInt(0);
                // This lock is held only while the map is serialized, so code synchronizing on the
                // same object cannot change it mid-write.
                synchronized (lock) {
                    os.writeObject(store.values);
                }
                fos.close();
            }

        } catch (Exception e) {
            Log.e("SpaceGuru", e + "", e);
            throw new Error("Could not store " + store.fileName + "!");
        }

    }

}
