/*
 * Loads or replaces the traveler list stored under a trip code on a worker thread and sends the
 * result to a Handler, with message.what set to the mode. The begin variants set netFlag or
 * travelers before begin calls start(). run then picks the database call from mode.
 */
package com.lantavel.tytrip.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Traveler;
import com.lantavel.tytrip.util.CollectionUtils;

import java.util.List;

public class TravelerTask extends BaseTask {
    
    public static final String IS_GET_NET = "IsGetNet";

    private TripDao store;

    private Handler handler;

    private String code;  //编号

    private int mode; //查询、插入

    private List<Traveler> travelers;  //成员集合

    private boolean running = true;
    
    /**
     * netFlag is only passed through to the handler under IS_GET_NET. It stays true unless
     * beginWithNetFlag sets it.
     */
    private boolean netFlag = true;

    public TravelerTask(TripDao store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public void begin(String code, int mode) {
        this.code = code;
        this.mode = mode;
        start();
    }

    public void beginWithNetFlag(String code, int mode, boolean netFlag) {
        this.netFlag = netFlag;
        begin(code, mode);
    }

    public void beginWithTravelers(String code, int mode, List<Traveler> travelers) {
        this.travelers = travelers;
        begin(code, mode);
    }

    @Override
    public void run() {
        Message message;
        List<Traveler> _members;
        Bundle bundle;
        switch (mode) {
            case MODE_LOAD:
                if (running) {
                    _members = store.queryTripCityWeathers(code);
                    message = handler.obtainMessage(mode, _members);
                    bundle = new Bundle();
                    // The flag travels in the message's data Bundle next to the list, so the
                    // handler can read it for this reply.
                    bundle.putBoolean(IS_GET_NET, netFlag);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                break;
            case MODE_SAVE:
                if (running) {
                    // An empty traveler list keeps the stored rows, since the delete and the
                    // insert are skipped together. Completion is still reported.
                    if (!CollectionUtils.isEmpty(travelers)) {
                        store.deleteTripCityWeathers(code);
                        store.insertTripCityWeathers(code, travelers);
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
