/*
 * Saves and loads objects through Java serialization in the app's internal files directory, one
 * file per key. Each file is named with KeyEncoder.encode(key). The typed save and load pairs only
 * build a key and call saveObject or loadObject, so a value written under one key is found again
 * only through the same key string. Read and write failures are logged and never thrown: a load
 * returns null and a failed save leaves nothing for the caller to handle. writeBytes is a separate
 * raw-byte writer that does throw IOException.
 */
package com.lantavel.tytrip.util;

import android.content.Context;

import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.model.PointOfInterest;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class StreamHandler {

    /**
     * Chunk size used when writeBytes copies data into the output stream.
     */
    private static final int BUFFER_SIZE = 1024;

    private static final String FILE_SUFFIX = ".data";
    private static final String CHARSET_NAME = "UTF-8";

    private StreamHandler() {
    }

    /**
     * Per-user entries append userId to these prefixes, so each user gets its own file. The file
     * name is KeyEncoder.encode(key).
     */
    private static final String KEY_LOC_CITY = "LocationCity";
    private static final String KEY_LAN_LEFT = "LeftLanguage";
    private static final String KEY_LAN_RIGHT = "RightLanguage";
    private static final String KEY_ACCOUNT_BOOK = "AccountBookBean";
    private static final String KEY_TRIP_CITY_IDES = "TripCityIdList";

    /**
     * The city location uses a single fixed key with no userId, so all users share one file.
     */
    public static void saveCityLocation(Context context, PointOfInterest cityLocation) {
        saveObject(context, cityLocation, KEY_LOC_CITY);
    }

    public static PointOfInterest loadCityLocation(Context context) {
        return (PointOfInterest) loadObject(context, KEY_LOC_CITY);
    }

    public static void saveLanguage(Context context, boolean isStart, String userId, FlightTicket lanObj) {
        // isStart chooses the left or right key; loadLanguage must get the same flag and userId to
        // reach the same file.
        if (isStart) saveObject(context, lanObj, KEY_LAN_LEFT + userId);
        else saveObject(context, lanObj, KEY_LAN_RIGHT + userId);
    }

    public static FlightTicket loadLanguage(Context context, boolean isStart, String userId) {
        if (isStart) return (FlightTicket) loadObject(context, KEY_LAN_LEFT + userId);
        else return (FlightTicket) loadObject(context, KEY_LAN_RIGHT + userId);
    }

    public static void saveAccountBook(Context context, String userId, ExpenseRecord accBook) {
        saveObject(context, accBook, KEY_ACCOUNT_BOOK + userId);
    }

    public static ExpenseRecord loadAccountBook(Context context, String userId) {
        return (ExpenseRecord) loadObject(context, KEY_ACCOUNT_BOOK + userId);
    }

    public static void saveTripCityIds(Context context, String userId, ArrayList<String> list) {
        saveObject(context, list, KEY_TRIP_CITY_IDES + userId);
    }

    /**
     * Only the cast to ArrayList is checked at runtime; the String element type is not, so a wrong
     * element type fails later, where an element is used.
     */
    @SuppressWarnings("unchecked")
	public static ArrayList<String> loadTripCityIds(Context context, String userId) {
        return (ArrayList<String>) loadObject(context, KEY_TRIP_CITY_IDES + userId);
    }

    /**
     * With append false the file is overwritten from the start. Errors from opening or writing the
     * stream reach the caller, and the finally block still closes the stream.
     */
    public static void writeBytes(File dest, byte[] data, boolean append) throws IOException {
        if(!dest.exists()){
            dest.createNewFile();
        }
        BufferedOutputStream boBuffer = new BufferedOutputStream(new FileOutputStream(dest, append));
        try {

        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        int bytesRead = 0;
        while ((bytesRead = bais.read(buffer, 0, BUFFER_SIZE)) != -1) {
            boBuffer.write(buffer, 0, bytesRead);
        }
        } finally {
            closeStream(boBuffer);
        }
    }

    /**
     * Returns null when the file is missing or reading fails for any reason, including a class
     * that no longer matches the stored data. Typed loaders cast that null without error, so they
     * also return null.
     */
    private static Object readObjectFile(String filePath) {
        Object object = null;
        File file = new File(filePath);
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        try {
            if (file.exists()) {
                fileIn = new FileInputStream(file);
                objectIn = new ObjectInputStream(fileIn);
                object = objectIn.readObject();
            }
        } catch (Exception e) {
            AppLogger.info("StreamHandler", "loadFile", e);
        } finally {
            // closeStream ignores nulls, so this works even when an exception was thrown before
            // either stream was opened.
            closeStream(objectIn);
            closeStream(fileIn);
        }
        return object;
    }

    private static void writeObjectFile(Object object, String filePath) {
        ObjectOutputStream objectOut = null;
        FileOutputStream fileOut = null;
        try {
            // Opening the stream truncates any earlier file for this key, so the new object fully
            // replaces the old one.
            fileOut = new FileOutputStream(new File(filePath));
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);
            objectOut.flush();
        } catch (Exception e) {
            AppLogger.info("StreamHandler", "saveFile", e);
        } finally {
            closeStream(objectOut);
            closeStream(fileOut);
        }
    }

    public static void saveObject(Context context, Object object, String key) {
        File filesDir = StorageManager.getInternalFilesDir(context);
        // The same key always maps to the same file under getFilesDir, which is how loadObject and
        // deleteObject find what this wrote.
        writeObjectFile(object, new File(filesDir, File.separator + KeyEncoder.encode(key)).getAbsolutePath());
    }

    public static Object loadObject(Context context, String key) {
        File filesDir = StorageManager.getInternalFilesDir(context);
        Object object = readObjectFile(new File(filesDir, File.separator + KeyEncoder.encode(key)).getAbsolutePath());
        return object;
    }

    public static void deleteObject(Context context, String key) {
        File filesDir = StorageManager.getInternalFilesDir(context);
        File file = new File(filesDir, File.separator + KeyEncoder.encode(key));
        // The result of delete is ignored, so deleting a key that was never saved does nothing.
        file.delete();
    }

    /**
     * Closes without throwing and logs any IOException, which lets the finally blocks close
     * several streams in a row.
     */
    public static void closeStream(Closeable stream) {
        if (null != stream)
            try {
                stream.close();
            } catch (IOException e) {
                AppLogger.info("closeQuietly", "", e);
            } finally {
                stream = null;
            }
    }

}
