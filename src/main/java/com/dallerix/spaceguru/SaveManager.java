package com.dallerix.spaceguru;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Keyed values kept in memory and written as an int followed by the whole map; every map access
 * locks on this manager. autoSave starts off, so puts change only memory until saveAsync is
 * called.
 */
public class SaveManager {

    /**
     * A hash map of keyed values.
     */
    HashMap values = new HashMap();

    /**
     * The activity this manager is tied to.
     */
    SpaceGuruActivity activity;

    /**
     * The name of the save file
     */
    String fileName;

    /**
     * @param activity The activity
     * @param fileName The named file we use for our save.
     */
    SaveManager(SpaceGuruActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    /**
     * The activity this save manager is associated with (if any).
     */
    public SpaceGuruActivity getActivity() {
        return activity;
    }

    /**
     * Does the key exist?
     */
    public boolean hasKey(String key) {
        synchronized (this) {
            // True also for a key stored with setFlag.
            return values.containsKey(key);
        }
    }

    /**
     * Removes the given key
     */
    public boolean removeKey(String key) {
        synchronized (this) {
            // Nothing is saved when the key was absent.
            if (!values.containsKey(key))
                return false;

            // remove it
            values.remove(key);
        }

        // save in the background.
        if (autoSave)
            saveAsync();

        return true;
    }


    /**
     * Stores a null value under the key, a flag that hasKey then reports.
     *
     * @param key The key to put
     */
    public void setFlag(String key) {
        synchronized (this) {
            values.put(key, null);
        }

        // save in the background.
        if (autoSave)
            saveAsync();

    }

    /**
     * The current value of the named key.
     *
     * @param key The key to get
     * @return The current value
     */
    public int getInt(String key) {
        synchronized (this) {
            // Unboxing throws for a missing or null key and the cast throws for a value of another
            // type, so check hasKey first.
            Integer val = (Integer) values.get(key);
            return val;
        }
    }


    /**
     * The current value of the named key.
     *
     * @param key The key to get
     * @return The current value
     */
    public long getLong(String key) {
        synchronized (this) {
            // The same rule as getInt: the key must hold a Long.
            Long val = (Long) values.get(key);
            return val;
        }
    }

    /**
     * Stores a value under the named key.
     *
     * @param key The key
     * @param val The new value
     */
    public void putLong(String key, long val) {
        synchronized (this) {
            values.put(key, val);
        }

        // save in the background.
        if (autoSave)
            saveAsync();

    }


    /**
     * Stores a value under the named key.
     *
     * @param key The key
     * @param val The new value
     */
    public void putInt(String key, int val) {
        synchronized (this) {
            values.put(key, val);
        }

        // save in the background.
        if (autoSave)
            saveAsync();

    }


    /**
     * The current value of the named key.
     *
     * @param key The key to get
     * @return The current value
     */
    public float getFloat(String key) {
        synchronized (this) {
            // The same rule as getInt: the key must hold a Float.
            Float val = (Float) values.get(key);
            return val;
        }
    }


    /**
     * Stores a value under the named key.
     *
     * @param key The key
     * @param val The new value
     */
    public void putFloat(String key, float val) {
        synchronized (this) {
            values.put(key, val);
        }

        // save in the background.
        if (autoSave)
            saveAsync();

    }

    /**
     * Writes the values to the file on a background thread.
     */
    public void saveAsync() {
        // Every call starts its own thread; failure to start ends in an Error, not a quiet return.
        try {
            StateSaveThread t = new StateSaveThread(this, this);
            t.start();
        }
        catch (Exception ee) {
            Log.e("SpaceGuru", "" + ee, ee);
            throw new Error("Could not store " + fileName + "!");
        }
    }

    /**
     * Attempt to load from the Lite version folder.  This only works
     * if that package is installed.
     */
    public void loadFromLiteApp() {
        // Reads the lite package's own file through its package context; any failure, including
        // that package being absent, leaves an empty map.
        try {
            // Attempt to get the context...
            Context ctx = activity.createPackageContext("com.dallerix.spacegurulite", Context.CONTEXT_RESTRICTED);

            // Try to open as a file.
            FileInputStream fis = ctx.openFileInput(fileName);

            ObjectInputStream ois = new ObjectInputStream(fis);

            // skip the version number
            ois.readInt();

            // read the values
            this.values = (HashMap) ois.readObject();

            // Close the stream.
            fis.close();
        }
        catch (Exception ex) {
            this.values = new HashMap();
            Log.e("SpaceGuru", "" + ex, ex);
        }
    }


    /**
     * Attempt to load the hash map from a file.
     * If that fails, either the lite app's file is
     * tried or a new instance is created.
     */
    public void loadFromFile() {
        // The leading int is read and ignored; only the map is kept.
        try {
            // Try to open as a file.
            FileInputStream fis = activity.openFileInput(fileName);

            ObjectInputStream ois = new ObjectInputStream(fis);

            // skip the version number
            ois.readInt();

            // read the values
            this.values = (HashMap) ois.readObject();

            // Close the stream.
            fis.close();
        }
        catch (Exception ex) {
            // Fall back to the lite app's save file if enabled.
            if (activity.isHeaderEnabled())
                this.loadFromLiteApp();
            else {
                this.values = new HashMap();
                Log.e("SpaceGuru", "" + ex, ex);
            }
        }

    }

    /**
     * Whether or not to immediately flush the file
     */
    private boolean autoSave = false;


}
