/*
 * Integer error codes for the player: every constant is negative, with -1 for an unknown error and
 * the rest counting down from -1001, one per failure kind.
 */
package com.dalsaria.media.player;

public class Errors {

    public static final int ERROR_UNKNOW = -1;/*未知错误*/
    public static final int ERROR_OPEN_FAILED = -1001;/*打开错误*/
    public static final int ERROR_SEEK_FAILED = -1002;/*快进失败*/
    public static final int ERROR_AUDIO_DECODE = -1003;/*音频解码失败*/
    public static final int ERROR_VIDEO_DECODE = -1004;/*视频解码失败*/
    public static final int ERROR_OPEN_AUDIO_FILTER = -1005;/*打开音频FILTER失败*/
    public static final int ERROR_OPEN_VIDEO_FILTER = -1006;/*打开视频FILTER失败*/
    public static final int ERROR_BUFFER_EMPTY = -1007;/*缓冲无数据*/
    public static final int ERROR_READ_TIMEOUT = -1008;/*读取超时*/
}
