/*
 * Base thread for the database tasks, holding the shared load and save mode codes.
 */
package com.lantavel.tytrip.task;

public class BaseTask extends Thread {

    public static final int MODE_LOAD = 0;   //加载 0 

    public static final int MODE_SAVE = 1;   //保存 1 
    
}
