/*
 * Runs one speech-recognition session over a WebSocket built with OkHttp and reports its life
 * cycle to a SpeechCallBack, tagging each report with sid. openConnection reads a JSON params
 * extra from the Intent that TenantController holds for sid. It then builds a client and an
 * authorized request, and connect starts the handshake with a LocalListener. Once the listener
 * forwards onOpen, callers send a JSON head with sendHead, audio chunks with sendData and a text
 * end marker with sendEndAsr. Text replies, closes and failures return through the same callback.
 * The isConnect and closed flags and the socket reference are shared between callers and the
 * listener's callback thread.
 */
package com.cm.speech.localservice.wss;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.IOUtils;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.sdk.beans.Params;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

public class WSClient {

    public final String TAG = "WSClient";

    /**
     * Written by LocalListener callbacks and read by callers on other threads, hence volatile. It
     * is true only from a 101 handshake until the next close or failure.
     */
    public volatile boolean isConnect = false;
    /**
     * Set by closeConnection. From then on this client's listener stops forwarding onFailure.
     */
    public volatile boolean closed = false;

    public SpeechCallBack call;

    /**
     * Assigned twice per attempt: by connect as soon as the handshake starts, and again by onOpen
     * with the socket OkHttp passes back.
     */
    public WebSocket mWebSocket;
    /**
     * Retries made so far; reconnect increments it and nothing in this class resets it, so the
     * limit counts over the whole life of this client.
     */
    public int connectNum = 0;

    /**
     * Built once by openConnection and reused unchanged by every retry that connect makes.
     */
    public Request request;
    public OkHttpClient okHttpClient;
    /**
     * With the check connectNum <= MAX_NUM, retries run at counts 0 through 5, so a client gets up
     * to six retries. Each one first waits MILLIS, five seconds.
     */
    public static final int MAX_NUM = 5;
    public static final int MILLIS = 5000;

    /**
     * Static, so every WSClient instance shares one value. openConnection sets -1000, sendData
     * copies the latest chunk index while connected, and sendEndAsr sets -1. Failure logs print it
     * to show how far the stream got.
     */
    public static int index;

    public Intent intent;

    public Params params;

    /**
     * Key for this session's Intent in TenantController, and the value passed back in
     * SpeechCallBack calls so the receiver can tell sessions apart.
     */
    public String sid;

    /**
     * Start of the latency measurement that onMessage logs.
     */
    public long sendEndTime; // 发送给websocket end字符串，准备等待websocket返回数据的时间
    public long reciviTime; // 接收到返回数据的时间

    public WSClient(String sid, SpeechCallBack call) {
        this.sid = sid;
        this.call = call;

    }

    /**
     * The socket is kept at once, so closeConnection can close it while the handshake is still
     * running. Only exceptions thrown synchronously reach this catch. Later errors arrive in
     * LocalListener.onFailure.
     */
    private void connect() {
        Log.d(TAG, "open connection" + Thread.currentThread().getId());
        try {
            mWebSocket = okHttpClient.newWebSocket(request, new LocalListener());
        } catch (Exception e){
            Log.e(TAG,"connect exception:", e);
            call.onFailure(sid);
        }
    }

    /**
     * Renders a throwable's full stack trace into a String for the failure log, or returns null
     * for a null throwable. Closing a ByteArrayOutputStream has no effect, so toString after the
     * finally block still reads the buffer.
     */
    public static String getExceptionStack(Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            PrintStream printStream = new PrintStream(byteArrayOutputStream);
            throwable.printStackTrace(printStream);
        } catch (Exception e2) {
        } finally {
            IOUtils.close(byteArrayOutputStream);
        }

        return byteArrayOutputStream.toString();
    }

    /**
     * Parses the params extra once and caches it in the field. openConnection parses into a local
     * variable, so the field is first filled here. If the extra is empty, the field stays null and
     * the next call reads the Intent again.
     */
    private Params getParams(){
        if (null == params){
            String paramsStr = TenantController.getController().getIntent( sid ).getStringExtra("params");
            Log.d(TAG, "paramsStr:" + paramsStr);
            if (!TextUtils.isEmpty(paramsStr)) {
                params = JSON.parseObject(paramsStr, Params.class);
            }
        }
        return params;
    }

    public void closeConnection() {
        Log.d(TAG, "closeConnection");
        // Set before closing, so any onFailure raised during shutdown is already suppressed.
        closed = true;
        if (null != mWebSocket)
            try {
                // 1001 is the WebSocket "going away" status, and the reason text says the client
                // closed the connection itself.
                mWebSocket.close(1001, "客户端主动关闭连接");
            } catch (Exception e) {
                Log.d(TAG, "close exception", e);
            }
    }

    /**
     * True only after onOpen has seen the handshake return 101.
     */
    public boolean isConnect() {
        boolean connect = false;
        if (null != mWebSocket && isConnect){
            connect = true;
        }
        return connect;
    }

    public void openConnection() {
        CLog.i(TAG, "begin open connection:" + System.currentTimeMillis());
        // Resets the shared progress marker, so failures before the first chunk log -1000.
        index = -1000;
        try {
            intent = TenantController.getController().getIntent( sid );
            String paramsStr = intent.getStringExtra("params");
            // Without a params extra no request is built, and the callback gets onFailure at once.
            if (!TextUtils.isEmpty(paramsStr)) {
                Params params = JSON.parseObject(paramsStr, Params.class);
                String token = params.getToken();
                String asrUrl = params.getAsrUrl();
                Log.d(TAG, "asrUrl:" + asrUrl);

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // The same five-second limit applies to connecting, reading and writing.
                builder.connectTimeout(5, TimeUnit.SECONDS);//设置连接超时
                builder.readTimeout(5, TimeUnit.SECONDS);//设置读取超时
                builder.writeTimeout(5, TimeUnit.SECONDS);//设置写超时
                okHttpClient = builder.build();

                //执行请求链接
                Request.Builder requestBuilder = new Request.Builder();
                // The token from params goes on the handshake request as a bearer credential.
                requestBuilder.addHeader("Authorization", "Bearer " + token);
                requestBuilder.url(asrUrl);
                request = requestBuilder.build();

                connect();
            } else {
                Log.d(TAG, "params is null");
                call.onFailure(sid);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            call.onFailure(sid);
        }
    }


    /**
     * Receives OkHttp's callbacks for the socket created in connect and turns them into
     * SpeechCallBack calls, updating isConnect as it goes.
     */
    private class LocalListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            mWebSocket = webSocket;
            // Only 101 (switching protocols) counts as connected. Anything else goes to reconnect,
            // which sleeps on this callback thread before retrying.
            isConnect = response.code() == 101;
            CLog.d(TAG, "connect success?." + isConnect +"; " + response.code() + "mWebSocket:" + mWebSocket.toString());
            if (!isConnect) {
                reconnect();
            } else if (call != null) {
                call.onOpen(webSocket);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames stop here; only text replies are passed on to call.
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            CLog.d(TAG, "onClose:" + code + " " + reason + ";sid:" +sid);
            // Cleared before notifying, so isConnect() already returns false inside the callback.
            isConnect = false;
            call.onClose(sid);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            isConnect = false;
            // response is null when the failure came before any HTTP reply, for example a refused
            // connection.
            String responseStr = response == null ? "null>" : response.toString();
            responseStr = ">res:" + responseStr;

            if (t == null) {
                CLog.u("exception", "WSClient onFailure:index:" + index + ";sid:" +sid + responseStr + " caused by unknown error");
            } else {
                CLog.u("exception", "WSClient onFailure:index:" + index + ";sid:" +sid + responseStr + " caused by: " + getExceptionStack(t));
            }
            // closed suppresses only the callback; the failure is still logged above.
            if(!closed) {
                call.onFailure(sid);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            reciviTime = System.currentTimeMillis();
            CLog.i(TAG, "recive data time is " + System.currentTimeMillis());
            // Server time after the end marker. For example, an end sent at 1000 ms and a reply at
            // 1350 ms logs 350. Before any sendEndAsr, sendEndTime is 0, so the log shows the raw
            // clock value.
            CLog.i(TAG, "all time service take is " + (reciviTime-sendEndTime));
            // An empty reply is replaced by sid, so the callback still receives a value naming the
            // session.
            if (TextUtils.isEmpty(text)) text = sid;
            call.onMessage( text );
        }
    }

    /**
     * Called from onOpen when the handshake was not 101. Waits MILLIS on the calling thread, then
     * starts a new handshake with the same request. Once the MAX_NUM limit is passed, it reports
     * onFailure instead. An interrupt during the wait only logs and skips that attempt.
     */
    public void reconnect() {
        if (connectNum <= MAX_NUM) {
            try {
                Thread.sleep(MILLIS);
                connect();
                connectNum++;
            } catch (InterruptedException e) {
                CLog.u("exception", e.getMessage());
            }
        } else {
            CLog.d(TAG, "reconnect over 5,please check url or network");
            call.onFailure(sid);
        }
    }

    public void sendData(WebSocket webSocket, DataInfo dataInfo) {
        CLog.d(TAG, "send asr data" + dataInfo.getIndex());
        // index moves only while connected, so failure logs show the last chunk sent over an open
        // socket.
        if (isConnect) {
            index = dataInfo.getIndex();
        }
        if (null != webSocket){
            // Each audio chunk goes out as one binary frame.
            webSocket.send(ByteString.of(dataInfo.getData()));
        } else {
            // With no socket the chunk is dropped and the session is reported as failed.
            call.onFailure(sid);
        }
    }

    public void sendEndAsr(WebSocket webSocket) {
        CLog.d(TAG, "send asr end" + System.currentTimeMillis());
        // Stamped before sending, so onMessage measures from this moment.
        sendEndTime = System.currentTimeMillis();
        if (null != webSocket) {
            // The end marker is a text frame, unlike the binary audio frames.
            webSocket.send("asr end");
        } else {
            call.onFailure(sid);
        }
        index = -1;
    }


    /**
     * Builds the JSON head from the cached params and sends it as a text frame ahead of the audio.
     * When params can't be read, it returns without sending anything and without calling
     * onFailure.
     */
    public void sendHead(WebSocket webSocket) {
        JSONObject result = new JSONObject();
        try {
            getParams();
            if (null == params) {
                Log.d(TAG, "websocket 获取参数为空");
                return;
            }
            int pid = params.getPid();
            String protocol = params.getProtocol();
            int lang = params.getLang();
            String mt = params.getMt();
            int audioFormat = params.getAudioFormat();
            // 转换为服务端使用的音频类型编号
            if (audioFormat == 1) {
                audioFormat = 2;
            } else if (audioFormat == 2) {
                audioFormat = 0;
            }

            String decoderParam = params.getDecodeParam();

            result.put("sid", sid);

            result.put("pid", pid);
            //设备号
            result.put("devid", WSSArgs.deviceId);
            //通信协议
            result.put("protocol", protocol);
            result.put("lang", lang);

            result.put("audio_type", audioFormat);
            // 解码参数
            if (decoderParam != null) {
                result.put("decoder_param", decoderParam);
            }
            //翻译参数
            if (mt != null) {
                result.put("mt", mt);
            }
            CLog.d(TAG,"head:"+result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CLog.u("exception", e.getMessage());
        }
        // If a JSONException ended the block early, the keys put so far are still sent.
        String string = result.toString();

        CLog.d(TAG, string);

        if (null != webSocket){
            webSocket.send(string);
        } else {
            call.onFailure(sid);
        }
    }
}
