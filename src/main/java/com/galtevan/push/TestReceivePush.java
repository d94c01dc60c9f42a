/*
 * Keeps one WebSocket connection for server-pushed messages. connectWebSocket opens it. onOpen
 * sends a code-1 JSON with the staff id, cancels any pending reconnect and starts a heartbeat that
 * the main-thread handler resends every 5000 ms. onClosing and onFailure drop the socket, stop the
 * heartbeat and start a loop that calls connectWebSocket every 5000 ms until the next onOpen
 * removes it. closeWebSocket stops both loops and discards the singleton.
 */
package com.galtevan.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galtevan.utils.YMDUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 用于接收  服务器 基于WebSocket 发出的消息
 **/
public class TestReceivePush extends WebSocketListener {
    private OkHttpClient mClient;
    /**
     * OkHttp callback threads write this field and the main thread reads it, hence volatile.
     * Readers copy it to a local first, so a concurrent null cannot slip in between the check and
     * the call.
     */
    private volatile WebSocket mWebSocket ;
    private String mSocketUrl;
    private static final String TAG = "TestReceivePush";

    /**
     * 心跳标识
     */
    private final int MESSAGE_TYPE_EMPTYMSG =1001;
    /**
     * 断开下次发起请求标识
     */
    private final int MESSAGE_TYPE_FAILURE =1002;


    /**
     * Bound to the main looper, so heartbeats and reconnect attempts run on the main thread even
     * though the WebSocket callbacks that post them do not.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE_TYPE_EMPTYMSG:
                    JSONObject heartBean = new JSONObject();
                    heartBean.put("code",0);
                    heartBean.put("msg","心跳包");
                    sendData(heartBean.toJSONString());
                    // Rescheduling itself keeps the heartbeat going until
                    // removeMessages(MESSAGE_TYPE_EMPTYMSG) runs in onClosing or onFailure, or
                    // closeWebSocket clears the handler.
                    handler.sendEmptyMessageDelayed(MESSAGE_TYPE_EMPTYMSG,5000);
                    break;
                case MESSAGE_TYPE_FAILURE:
                    connectWebSocket();
                    // Reposted each time, so reconnection is retried every 5 s until onOpen
                    // removes it.
                    handler.sendEmptyMessageDelayed(MESSAGE_TYPE_FAILURE,5000);
                    break;
            }
        }
    };

    /**
     * Double-checked locking: because the field is volatile, other threads see a fully constructed
     * instance.
     */
    private volatile static TestReceivePush instance;
    public static TestReceivePush getInstance() {
        if (instance == null) {
            synchronized (TestReceivePush.class) {
              if (instance == null) {
                    instance = new TestReceivePush();
                }
            }
        }
        return instance;
    }
    public void connectWebSocket() {
        // Nothing is built unless both guards pass. The client is created once and reused for
        // later reconnects.
        if (!YMDUtils.isEmpty(YMDUtils.getStaffId()) && !YMDUtils.isEmpty("")){
        if (mClient == null) {
            mClient = new OkHttpClient.Builder().readTimeout(45, TimeUnit.SECONDS)
                    .writeTimeout(45, TimeUnit.SECONDS)
                    .connectTimeout(45, TimeUnit.SECONDS)
                    .build();
        }
            // Skipping when a socket is already held keeps the reconnect loop from opening
            // duplicate connections.
            if (mWebSocket == null){
                mSocketUrl = "ws://"+"";
                Request request = new Request.Builder()
                        .url( mSocketUrl )
                        .build();
                mWebSocket = mClient.newWebSocket(request,this);
        }
    }}

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        Log.e(TAG, "客户端接收到消息：" + text);
          handlerMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        Log.e(TAG, "客户端接收到消息：" + bytes.hex());
        // Binary frames are forwarded as hex text, so handlerMessage only ever receives strings.
        handlerMessage(bytes.hex());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Log.e(TAG, "onClosing： code= [ " + code + " ] " + " reason=[ " + reason + " ] ");
        super.onClosing(webSocket, code, reason);
        WebSocket current = mWebSocket;
        // The comparison with the current socket keeps a late callback from an older connection
        // from tearing down a newer one.
        if (current != null && current == webSocket){
            current.close(1000, null);
            mWebSocket = null;
            handler.removeMessages(MESSAGE_TYPE_EMPTYMSG);
            handler.sendEmptyMessage(MESSAGE_TYPE_FAILURE);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Log.e(TAG, "onClosed： code= [ " + code + " ] " + " reason=[ " + reason + " ] ");
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        Log.e(TAG, "scoket 连接失败！！！！！！" + mSocketUrl);
        // Whatever socket is current is closed and cleared, whichever socket reported the failure,
        // so the reconnect loop starts a fresh connection.
        if (mWebSocket != null){
            mWebSocket.close(1000, "GoodBay!!!");
            mWebSocket = null;
        }
        handler.removeMessages(MESSAGE_TYPE_EMPTYMSG);
        handler.sendEmptyMessage(MESSAGE_TYPE_FAILURE);
        //属于异常关闭，要触发自动重连
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Log.e(TAG, "客户端接收连接成功");
        JSONObject object = new JSONObject();
        object.put("code",1);
        object.put("msg","用户信息");
        object.put("staffId",YMDUtils.getStaffId());
        String send = object.toJSONString();
        sendData(send);
        // The reconnect loop is cancelled before the heartbeat starts, so a successful open ends
        // retrying.
        handler.removeMessages(MESSAGE_TYPE_FAILURE);
        handler.sendEmptyMessage(MESSAGE_TYPE_EMPTYMSG);
    }
    //数据处理
    private void handlerMessage(String msg){

    }


    public void closeWebSocket() {
        if (mWebSocket != null){
            mWebSocket.close(1000, "GoodBay!!!");
            mWebSocket = null;
        }
        if (mClient != null){
            mClient = null;
        }
        // Clearing the singleton makes the next getInstance build a new object with its own
        // handler and client.
        if (instance != null){
            instance = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
    private void sendData(String data) {
        // Without an open socket, the data is silently dropped.
        WebSocket current = mWebSocket;
        if (current != null){
            current.send(data);
        }
    }
}
