/*
 * Integer codes for speech recognition states, a message code, wakeup success and exit codes, and
 * an initializing state. The interface declares only constants, which classes share by
 * implementing it or reading it.
 */
package com.jaltavo.baidurecognizer;

/**
 * 语音识别状态类型。
 *
 */
public interface IStatus {
    int WHAT_MESSAGE_STATUS = 9001;                 // 消息
    int STATUS_NONE = 2;                            // 状态空闲
    int STATUS_READY = 3;                           // 引擎就绪
    int STATUS_SPEAKING = 4;                        // 说话中
    int STATUS_RECOGNITION = 5;                     // 识别中
    int STATUS_FINISHED = 6;                        // 识别结束
    int STATUS_LONG_SPEECH_FINISHED = 7;            // 长语音识别结束
    int STATUS_STOPPED = 10;                        // 引擎已停止

    /**
     * Wakeup codes sit in their own range, apart from the recognition states above.
     */
    int STATUS_WAKEUP_SUCCESS = 7001;
    int STATUS_WAKEUP_EXIT = 7003;

    int STATUS_WAITING_READY = 8001;                // 初始化中
}
