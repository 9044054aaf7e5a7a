/*
 * Reads or writes the cached weather of one city on a worker thread and sends the outcome to a
 * Handler, with message.what set to the mode. The caller passes the mode in. A value other than
 * MODE_LOAD or MODE_SAVE runs nothing and sends no message.
 */
package com.lantavel.tytrip.task;

import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.WeatherDetail;

public class RecordTask extends BaseTask{

    private TripDao store;

    private Handler handler;

    private int mode;

    private String key;

    private WeatherDetail weatherDetail;

    private boolean running = true;

    public RecordTask(TripDao store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public void begin(String key, int mode) {
        this.key = key;
        this.mode = mode;
        start();
    }

    /**
     * The record has to be set before begin, because begin calls start() and run reads
     * weatherDetail on the new thread.
     */
    public void beginWithRecord(String key, int mode, WeatherDetail weatherDetail) {
        this.weatherDetail = weatherDetail;
        begin(key, mode);
    }

    @Override
    public void run() {
        Message message;
        switch (mode) {
            case MODE_LOAD:
                if (running) {
                    WeatherDetail _records = store.queryCityWeather(key);
                    message = handler.obtainMessage(mode, _records);
                    handler.sendMessage(message);
                }
                break;
            case MODE_SAVE:
                if (running) {
                    // A null record skips the insert but still reports completion.
                    if (weatherDetail != null) {
                        store.insertCityWeather(key, weatherDetail);
                    }
                    message = handler.obtainMessage(mode);
                    handler.sendMessage(message);
                }
                break;
        }
    }

    public void cancel() {
        running = false;
    }
}
