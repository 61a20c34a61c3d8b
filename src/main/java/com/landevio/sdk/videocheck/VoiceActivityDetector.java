/*
 * Classifies a stream of audio levels, which the comments treat as decibels, as speech or not
 * speech. A ten-value sliding window, filled through enqueue, gives the running average that
 * processFrame and isSpeaking compare with the speaking threshold. processFrame also counts frames
 * and lowers the thresholds on its fourth and fifth calls. Separately, insertLevel keeps every
 * submitted level in descending order, and isSteadyLevel and isVoiceLong compare the mean of the
 * loudest part of that list with the mean of the quietest part. Counters and most thresholds
 * belong to each instance, but the static thresholds are shared by every instance.
 */
package com.landevio.sdk.videocheck;

import com.landevio.sdk.mpbasecore.util.Logger;

/**
 * 语音检测，判断音频波形数据是否包含语音
 */
public class VoiceActivityDetector {
    // 阈值:平均分贝数大于该值表示在说话
    private int VALUE_SPEAKING = 65;
    // 阈值:调整 VALUE_SPEAKING 时的下限
    private static int VALUE_LOW_SPEAKING = 50;
    // 阈值:平均分贝数大于该值表示高音频
    private int VALUE_LOW_VOICE_AVARAGE = 76;
    // 静音较多时 VALUE_LOW_VOICE_AVARAGE 的上限
    private static  int VALUE_INITIAL_LOW_SPEAKING = 65; // 初始值
    // 静音较多时被改为 VALUE_LOW_VOICE_THRESHOLD
    private int VALUE_SPEAKING_THRESHOLD = 10;
    private static int VALUE_LOW_VOICE_THRESHOLD = 4;
    // 静音较多时被改为 VALUE_LOW_VOICE_THRESHOLD_ADD
    private int VALUE_SPEAKING_THRESHOLD_ADD = 2;
    private static int VALUE_LOW_VOICE_THRESHOLD_ADD = 1;
    // 阈值:不大于此db值表示静音
    private static int silenceMonitoringInterval = 48;


    /**
     * One slot always stays empty so that writeIndex == readIndex means empty and (writeIndex + 1)
     * % 11 == readIndex means full.
     */
    private double[] ringBuffer;// 环形缓冲区,长度为11，实际有效长度10
    private int readIndex;// 每次读出指针
    private int writeIndex;// 每次写入指针
    private double sum;// 当前缓冲区中所和
    private int timeSpeaking;// 高音频的时间
    private int timeLowSilent;// 静音的时间
    private int timeAvaSpeaking;// 高平均值的的时间
    private int timeAll;// 音频检测的时间
    private boolean bVoiceSpeaking; // 音频是否符合要求

    private RecordThresholds m_config;

    private double levels[];  // 按降序保存的分贝值
    private int count_levels; // levels 实际个数

    public VoiceActivityDetector() {
        count_levels = 0;
        // With a capacity of 4096, insertLevel ignores every level after the 4096th.
        levels = new double[4096]  ;

        count_levels = 0;
        ringBuffer = new double[11];
        readIndex = 0;
        writeIndex = 0;
        sum = 0;
        timeSpeaking = 0;
        timeAvaSpeaking = 0;
        timeLowSilent = 0;
        timeAll = 0;
        bVoiceSpeaking = false;

        // 初始缓冲区没数据，补0
        for (int i = 0; i < ringBuffer.length - 1; i++) {
            enqueue(0);
        }

        m_config = new RecordThresholds();
    }

    public double dequeue() {
        if (writeIndex == readIndex) {// 空
            return -1;
        }
        double output = ringBuffer[readIndex];
        // Subtracting here keeps sum equal to the total of the values still held; -1 is returned
        // as the empty marker.
        sum -= output;
        readIndex = (readIndex + 1) % ringBuffer.length;
        return output;
    }

    public boolean enqueue(double data) {
        boolean isFull = false;
        // When the window is full the oldest value is dropped first, so the window keeps the
        // latest 10 values and enqueue returns true.
        if ((writeIndex + 1) % ringBuffer.length == readIndex) {// 队列满时，放弃最早的一个点。
            isFull = true;
            dequeue();
        }
        ringBuffer[writeIndex] = data;
        sum += data;
        writeIndex = (writeIndex + 1) % ringBuffer.length;

        return isFull;
    }

    /**
     * Always divides by 10, the window capacity, which equals the held count while the window
     * stays full as the constructor leaves it.
     */
    public double average() {
        return sum / (ringBuffer.length - 1);
    }

    /**
     * Insertion step that scans from the smallest entry and shifts each value lower than db one
     * place right, so the array stays descending. An equal value stops the shift, so a repeated
     * level lands after its equals.
     */
    public void insertLevel(double db ) {
        if( count_levels < levels.length ) {
            int i = count_levels-1 ;
            while( i >= 0 && db > levels[i] )
            {
                levels[i+1] = levels[i] ;
                i-- ;
            }
            levels[i+1] = db ;
            count_levels++ ;
            Logger.debug("[voice]", "enter db=" + db + ",countAll" + count_levels);
        }
    }

    // 处理一帧的分贝值，统计
    public void processFrame(double db) {
        // db itself only drives the silence count, and the speaking decisions use the window
        // average as it stands at this call, because processFrame does not enqueue db.
        timeAll++;

        double avg = average();// 最近几个的平均值

        // 平均值是否达到说话阈值
        if (avg > VALUE_SPEAKING) {
            bVoiceSpeaking = true;
            timeSpeaking++;
            if (avg > VALUE_LOW_VOICE_AVARAGE) {
                timeAvaSpeaking++;
            }

        }

        // 是否在静音中
        if (db <= silenceMonitoringInterval )// 48
        {
            timeLowSilent++;

            // 低音频占比大， 降低阈值
            if( timeAll == 4 ) {
                if( VALUE_SPEAKING != VALUE_LOW_SPEAKING ) {
                    if ((double) timeLowSilent / timeAll > 0.6 ) {
                        Logger.debug("updateMicStatus",  "change params,  timeALL=" + timeAll + ",timeLowSilent" + timeLowSilent );
                        VALUE_SPEAKING = (VALUE_LOW_SPEAKING < VALUE_SPEAKING) ? VALUE_LOW_SPEAKING : VALUE_SPEAKING;
                        VALUE_LOW_VOICE_AVARAGE = (VALUE_INITIAL_LOW_SPEAKING < VALUE_LOW_VOICE_AVARAGE) ? VALUE_INITIAL_LOW_SPEAKING : VALUE_LOW_VOICE_AVARAGE;

                        VALUE_SPEAKING_THRESHOLD = VALUE_LOW_VOICE_THRESHOLD ;
                        VALUE_SPEAKING_THRESHOLD_ADD = VALUE_LOW_VOICE_THRESHOLD_ADD ;
                    }
                }
            }

        }


        // 第5次检测时调整阈值和平均值
        if( timeAll == 5 )
        {
            // The average is doubled. For example, an average of 28 gives 56, which is below 65,
            // so VALUE_SPEAKING becomes 56. The floor is 50, so an average of 20 ends as 50. When
            // avaHead is not below the current VALUE_SPEAKING, nothing changes.
            double avaHead = average() * 10 / 5 ;
            if( avaHead < VALUE_SPEAKING ) {
                if( avaHead < VALUE_LOW_SPEAKING )
                {
                    avaHead = VALUE_LOW_SPEAKING ;
                }
                VALUE_SPEAKING = (int) avaHead ;
                // The cast applies before the multiply, so the scaling truncates: 56 * 11 / 10 =
                // 61, and 50 gives 55.
                VALUE_LOW_VOICE_AVARAGE = (int) avaHead * 11 / 10 ;
            }
            Logger.debug("[voice detect]",  "avaHead=" + avaHead + ",VALUE_SPEAKING=" + VALUE_SPEAKING + ",VALUE_LOW_VOICE_AVARAGE=" + VALUE_LOW_VOICE_AVARAGE );
        }

    }

    // 是否检测到说话
    public boolean isVoiceDetected() {
        // This flag latches: it stays true once any frame's average passed VALUE_SPEAKING, and
        // nothing in the class clears it.
        return bVoiceSpeaking;
    }

    // 是否说话
    public boolean isSpeaking() {
        if (average() > VALUE_SPEAKING) {
            return true;
        } else
            return false;
    }

    // 整段音频是否平稳
    public boolean isSteadyLevel() {
        // Fewer than 5 levels returns false. With 9 levels, indices 0-2 are averaged against 6-8,
        // and the signal counts as steady when the loud mean exceeds the quiet mean by at most 25.
        if( count_levels >= 5 ) {
            // 前1/3的平均值比后1/3的平均值高出不超过25为平缓信号
            int t = count_levels / 3;
            double ava1_3 = 0;// 1/3的value平均值
            for (int i = 0; i < t; i++) {
                ava1_3 += levels[i];
            }
            ava1_3 = ava1_3 / t;

            t = count_levels * 2 / 3;
            double ava3_3 = 0;// 3/3的value平均值
            for (int i = t; i < count_levels; i++) {
                ava3_3 += levels[i];
            }
            ava3_3 = ava3_3 / (count_levels - t);
            Logger.debug("[voice]", "enter ava1_3=" + ava1_3 + ",ava3_3=" + ava3_3);
            if (ava1_3 - ava3_3 > 25) {
                return false;
            } else {
                return true;// 平缓信号
            }
        }
        else
        {
            return false;
        }
    }

    // 语音时长是否足够
    public boolean isVoiceLong() {
        Logger.debug("[voice]", "check isVoiceLong,timeSpeaking =" + timeSpeaking + ",timeAvaSpeaking=" + timeAvaSpeaking);
        if( count_levels >= 5 ) {
            // thresholdLow is used as a percentage of the stored levels, with at least one. If it
            // were 30 with 20 levels, t would be 6 and indices 0-5 would be averaged.
            int m = m_config.thresholdLow;
            int t = count_levels * m / 100;
            t = (t<1) ? 1 : t ;
            double ava1_3 = 0;// 1/3的value平均值
            for (int i = 0; i < t; i++) {
                ava1_3 += levels[i];
            }
            // The sum covers the first t values and is divided by t, giving their mean.
            ava1_3 = ava1_3 / t;

            // The quiet slice starts at four fifths, so with 20 levels indices 16-19 are averaged.
            // A gap of 12 or more returns true.
            t = count_levels * 4 / 5;
            double ava3_3 = 0;// 后1/5的value平均值
            for (int i = t; i <count_levels; i++) {
                ava3_3 += levels[i];
            }
            ava3_3 = ava3_3 / (count_levels - t);
            Logger.debug("[voice]", "enter ava1_3=" + ava1_3 + ",ava3_3=" + ava3_3 + ",countAll=" + count_levels);
            if (ava1_3 - ava3_3 >= 12) { // 非平缓信号
                return true;
            } else {
                return false;// 平缓信号
            }
        }
        else
        {
            Logger.debug("[voice]", "voice too short");
            return false;
        }
    }


}
