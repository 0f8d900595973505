package com.cm.speech.localservice.cmcm;

import com.alibaba.fastjson.JSON;
import com.cm.speech.localservice.BaseTenant;
import com.cm.speech.localservice.results.ResultBean;
import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.DataInfo;
import com.cm.speech.localservice.wss.WSSEngine;

/**
 * The cloud recogniser/translator behind the socket (gateways "orion" and "jicheng"). Audio goes
 * to the socket; a result handed on from an earlier tenant is already complete here and goes to
 * the app.
 */
public class CmTenant extends BaseTenant {

    @Override
    public void sendData(DataInfo info) {
        WSSEngine.getHelper().sendData(info);
    }

    @Override
    public void sendData(ResultBean result) {
        ResultParser.getParser().callBack.onComplete(0, JSON.toJSONString(result));
    }
}
