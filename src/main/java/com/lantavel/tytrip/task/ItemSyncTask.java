/*
 * Runs one hot-city or common-city database read or write on its own thread and reports the
 * outcome to the caller's Handler. Each public method stores its arguments in fields and then
 * calls start(), so run reads them on the new thread. Each reply carries the mode in message.what
 * and the kind in arg1 (0 for hot cities, 1 for common cities). A Thread can be started only once,
 * so each instance serves a single request.
 */
package com.lantavel.tytrip.task;

import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.config.TypedMap;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class ItemSyncTask extends BaseTask{

    public static final int ITEM_LOAD = 0;  //加载

    public static final int ITEM_SAVE = 1;  //保存

    private TripDao store;
    
    private Handler handler;
    
    private int mode;   //模式：加载或保存
    
    private boolean running = true;
    
    private int kind;   //种类：热门城市或常用城市
    
    private ArrayList<Contact> items;
    
    private ArrayList<Contact> extraItems;
    
    /**
     * key selects the rows for queryHotCities, queryCommonCities and the common-city save. The
     * hot-city save does not use it.
     */
    private int key;
    
    private List<Contact> itemList;
    
    public ItemSyncTask(TripDao store,Handler handler){
        this.store = store;
        this.handler = handler;
    }
    
    /**
     * 启动查询
     * @param kind
     */
    private void startLoad(int kind){
        mode = ITEM_LOAD;
        this.kind = kind;
        start();
    }
    
    public void loadItems(int kind,int key){
        this.key = key;
        startLoad(kind);
    }
    
    /**
     * 启动批量插入
     * @param kind
     */
    private void startSave(int kind){
        mode = ITEM_SAVE;
        this.kind = kind;
        start();
    }
    
    /**
     * 批量保存热门城市
     * @param kind
     * @param items
     * @param extraItems
     */
    public void saveItems(int kind,ArrayList<Contact> items,ArrayList<Contact> extraItems){
        this.items = items;
        this.extraItems = extraItems;
        startSave(kind);
    }
    
    /**
     * 批量保存常用城市
     * @param kind
     * @param key
     * @param itemList
     */
    public void saveItemList(int kind,int key,List<Contact> itemList){
        this.itemList = itemList;
        this.key = key;
        startSave(kind);
    }
    
    @Override
    public void run() {
        super.run();
        Message message;
        switch (mode) {
        case ITEM_LOAD:
            // running is checked only once, here. So cancel suppresses the query and the reply
            // only if it is called before run reaches this point. A kind other than 0 or 1 sends
            // no message.
            if(running){
                if(kind == 0){
                    List<Contact> _items = store.queryHotCities(key);
                    message = handler.obtainMessage(mode, _items);
                    message.arg1 = 0;
                    handler.sendMessage(message);
                }else if(1 == kind){
                    TypedMap<String, Object> _items = store.queryCommonCities(key);
                    message = handler.obtainMessage(mode, _items);
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }
            break;
        case ITEM_SAVE:
            if(running){
                // The save reply carries no result object. It only tells the handler that the save
                // finished and, through arg1, which kind was saved.
                message = handler.obtainMessage(mode);
                if(kind == 0){
                    // Hot cities are replaced as a whole: the table is reset before the new items
                    // and extraItems are inserted.
                    store.resetHotCity();
                    store.insertHotCities(items, extraItems);
                    message.arg1 = 0;
                }
                else if(1 == kind){
                    // Common cities are replaced per key: deleteCommonCities(key) runs before
                    // itemList is inserted under the same key.
                    store.deleteCommonCities(key);
                    store.insertCommonCities(key,itemList);
                    message.arg1 = 1;
                }
                handler.sendMessage(message);
            }
            break;
        }
    }
    
    public void cancel(){
        running = false;
    }
}
