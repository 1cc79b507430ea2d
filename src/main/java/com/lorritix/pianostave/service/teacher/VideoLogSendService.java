package com.lorritix.pianostave.service.teacher;

/**
 * 功 能 描 述 : 视频播放
 */
public interface VideoLogSendService {
    void addLog(String videoId);
}
