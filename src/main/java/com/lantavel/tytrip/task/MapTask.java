/*
 * Loads or replaces the more-city visa map (kind 2) or strategy map (kind 1) on a background
 * thread and posts the result to a Handler. fetch and save set mode, kind and entries before
 * start(), and run dispatches on mode. Each reply message carries the mode in what.
 */
package com.lantavel.tytrip.task;

import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.SearchHistory;
import com.lantavel.tytrip.util.CollectionUtils;

import java.util.Map;

public class MapTask extends BaseTask {

    private int kind;  //种类

    private boolean running = true;

    private Map<String, SearchHistory> entries;  //对象映射

    private TripDao store;

    private Handler handler;

    private int mode;

    public MapTask(TripDao store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public void fetch(int kind) {
        mode = MODE_LOAD;
        this.kind = kind;
        start();
    }

    public void save(int kind, Map<String, SearchHistory> entries) {
        mode = MODE_SAVE;
        this.kind = kind;
        this.entries = entries;
        start();
    }

    @Override
    public void run() {
        super.run();
        Message message;
        Map<String, SearchHistory> _entries;
        switch (mode) {
            case MODE_LOAD:
                if (running) {
                    _entries = null;
                    // For any kind other than 1 or 2, the reply is still sent, with a null map.
                    if (2 == kind) {
                        _entries = store.queryMoreCityVisas();
                    } else if (1 == kind) {
                        _entries = store.queryMoreCityStrategies();
                    }
                    message = handler.obtainMessage(mode, _entries);
                    handler.sendMessage(message);
                }
                break;
            case MODE_SAVE:
                if (running) {
                    // When CollectionUtils.isEmpty reports the map as empty, the stored entries
                    // stay untouched, yet the completion message below is still sent.
                    if (!CollectionUtils.isEmpty(entries)) {
                        if (2 == kind) {
                            // Resetting before inserting makes the new map replace the old
                            // contents instead of adding to them.
                            store.resetMoreCityVisa();
                            store.insertMoreCityVisas(entries);
                        } else if (1 == kind) {
                            store.resetMoreCityStrategy();
                            store.insertMoreCityStrategies(entries);
                        }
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
