package com.cm.speech.localservice;

import com.cm.speech.localservice.results.ResultBean;
import com.cm.speech.localservice.wss.DataInfo;

/**
 * One service in a session's chain: the first gets the audio chunks, a later one gets the result
 * the one before it produced.
 */
public abstract class BaseTenant {

    public abstract void sendData(DataInfo info);

    public abstract void sendData(ResultBean result);
}
