/*
 * Keeps a serialized list of calendar events in one file and a freshness timestamp in another, and
 * reads a serialized OAuth Credential from a file given on each call. saveObject writes the list
 * with Java serialization, and readObject returns it, or null when the file is missing or cannot
 * be deserialized. checktocache compares the timestamp file's long against the clock, so a caller
 * can choose between the cached list and a fresh load. I/O errors are logged or swallowed rather
 * than thrown, so callers learn of failure only through a null or a status code.
 */
package edu.illinois.ugl.minrva.events.util;

import android.content.Context;

import com.google.api.client.auth.oauth2.Credential;

import edu.illinois.ugl.minrva.events.models.CalEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class CacheManager {
    /**
     * Holds one long, read with readLong, which is the millisecond time the cache's age is
     * measured from.
     */
    private File cachedate;
    private File cacheloc;

    public CacheManager(File cachedate, File cacheloc){
        this.cachedate = cachedate;
        this.cacheloc = cacheloc;
    }

    public void saveObject(ArrayList<CalEvent> titles, Context context) {
        try {
            // This truncates and overwrites the cache file, and any exception is swallowed, so the
            // caller is not told when a write fails.
            FileOutputStream fos = new FileOutputStream(cacheloc);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(titles);
            oos.close();
        } catch (Exception ex) {
        }
    }

    public ArrayList<CalEvent> readObject(Context context) {
        FileInputStream in = null;
        ObjectInputStream ois = null;
        try {
            in = new FileInputStream(cacheloc);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing cache file is reported as null rather than as an empty list.
            return null;
        }
        try {
            ois = new ObjectInputStream(in);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A file holding some other top-level class fails the cast and ends in a null return,
            // but the element type is not checked here, so wrong elements only fail later when
            // they are used.
            return (ArrayList<CalEvent>) ois.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Credential readCredential(Context context, File credloc) {
        FileInputStream in = null;
        ObjectInputStream ois = null;
        try {
            in = new FileInputStream(credloc);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            ois = new ObjectInputStream(in);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The file must hold a Credential written by Java serialization; anything else ends in
            // a null return through the catch blocks.
            return (Credential) ois.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns -1 when the timestamp file is missing or unreadable, 1 when the cache is stale or
     * its data file cannot be read, and 0 when the cached list can be used.
     */
    public int checktocache(Context context){
        if (cachedate.exists() && cachedate.canRead()){
            FileInputStream in = null;
            ObjectInputStream ois = null;
            try {
                in = new FileInputStream(cachedate);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                ois = new ObjectInputStream(in);
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stays 0 if the read fails, which makes the age check below report the cache as
            // stale.
            long cachelong = 0;
            try {
                cachelong = ois.readLong();
            } catch (IOException e) {

            } catch (NullPointerException e){
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            long currentlong = System.currentTimeMillis();
            // 1,000,000 ms is about 16.7 minutes, so a stamp taken at 10:00:00 counts as stale
            // just after 10:16:40.
            if(currentlong - cachelong > 1000000){
                return 1;
            }
            // The age check runs first, so an old stamp returns 1 even when the data file is
            // present.
            if(! cacheloc.canRead() || ! cacheloc.exists()){
                return 1;
            }
            return 0; // Cache is fresh and readable
        } else {
            return -1; // Cache date file is not readable
        }
    }
}
