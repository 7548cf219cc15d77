/*
 * Holds evaluation settings as package-private fields, with no logic of its own.
 */
package com.jalnorio.college.student.newIncreased.spokenExercise;

/**
 * 评测配置文件 cfg.txt（JSON），覆盖默认的评测设置
 */
class PresistCfg {
    float _scoreAdjuest;
    int serviceType;
    String uid;
    String online_ip;
    String host_ip;
    int socket_timeout;
    boolean mp3Audio;
    boolean setAsyncRecognize;
}
