/*
 * Loads or replaces the visa specials of one visa type in the database on a worker thread and
 * notifies a Handler. fetch and save fill the fields and call start(), so one instance handles one
 * request. Each reply carries the mode in what.
 */
package com.lantavel.tytrip.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.BaseResponse;
import com.lantavel.tytrip.util.CollectionUtils;

import java.util.List;

public class VisaTask extends BaseTask {

    public static final String VISA_TYPE = "VisaType";

    private TripDao store;

    private Handler handler;

    private List<BaseResponse> visas;  //签证对象

    private boolean running = true;

    private int mode;  //模式

    private String visaType; //签证种类

    public VisaTask(TripDao store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public void fetch(String visaType) {
        mode = MODE_LOAD;
        this.visaType = visaType;
        start();
    }

    public void save(String visaType, List<BaseResponse> visas) {
        mode = MODE_SAVE;
        this.visaType = visaType;
        this.visas = visas;
        start();
    }

    @Override
    public void run() {
        super.run();
        Message message;
        Bundle bundle;
        List<BaseResponse> _visas;
        switch (mode) {
            case MODE_LOAD:
                if (running) {
                    _visas = store.queryVisaSpecialsByType(visaType);
                    message = handler.obtainMessage(mode, _visas);
                    bundle = new Bundle();
                    // The type is echoed in the reply's data Bundle under VISA_TYPE, so a handler
                    // waiting on several types can tell which list arrived.
                    bundle.putString(VISA_TYPE, visaType);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
                break;
            case MODE_SAVE:
                if (running) {
                    // The delete and the insert run only for a non-empty list, so an empty save
                    // never wipes the stored specials of that type. The completion message is sent
                    // either way.
                    if (!CollectionUtils.isEmpty(visas)) {
                        store.deleteVisaSpecialsByType(visaType);
                        store.insertVisaSpecials(visaType, visas);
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
