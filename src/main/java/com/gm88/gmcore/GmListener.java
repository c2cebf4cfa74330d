package com.gm88.gmcore;

import android.os.Message;

/**
 * The game's callback: Message.what is the status and Message.obj its data.
 */
public interface GmListener {

    void onCallBack(Message msg);
}
