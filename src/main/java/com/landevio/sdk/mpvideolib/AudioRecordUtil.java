/*
 * Records mono 16-bit PCM from the microphone on a background thread and passes each chunk to a
 * codec API. The single shared instance must get the codec through init before startRecord,
 * because init takes the sample rate from the codec config and builds the buffer and the recorder.
 * startRecord starts a reader loop that runs while the volatile isRecording flag stays true.
 * stopRecord stops the recorder and clears the flag, which ends the loop.
 */
package com.landevio.sdk.mpvideolib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.tg.sdk.codec.api.TGCodecApi;
import com.tg.sdk.codec.util.LogUtil;

import java.nio.ByteBuffer;

/**
 * 音频相关工具类
 */
public class AudioRecordUtil {
    private static final String TAG = "audio record util";

    private ByteBuffer buffer;
    private  int bufferSizeInBytes;
    private  static AudioRecord recorder;
    private volatile boolean isRecording = false;
    private static AudioRecordUtil recordUtil;
    
    private int AUDIOSOURCE = AudioSource.MIC;
    private  int SAMPLERATEINHZ= 8000;
    private int CHANNELCONFIG = AudioFormat.CHANNEL_IN_MONO;
    private  int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private TGCodecApi codecApi;
    private AudioRecordUtil(){
    	
    }
    public static AudioRecordUtil getInstance(){
        if(recordUtil == null){
        	recordUtil = new AudioRecordUtil();
        }
        return recordUtil;
    }
    
    public int getAudioSessionId(){
    	// -1 means no recorder exists yet, that is, init has not been called.
    	return recorder != null?recorder.getAudioSessionId() : -1;
    }
    
    public void init(TGCodecApi tgApi){
    	SAMPLERATEINHZ = tgApi.getConfig().getSamplerate();
        codecApi = tgApi;
        // The minimum buffer size sets both the direct buffer and the recorder buffer, so a single
        // read returns at most that many bytes.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLERATEINHZ, CHANNELCONFIG, AUDIOFORMAT);
        buffer = ByteBuffer.allocateDirect(bufferSizeInBytes);
        recorder = new AudioRecord(AUDIOSOURCE,SAMPLERATEINHZ,CHANNELCONFIG,AUDIOFORMAT,bufferSizeInBytes);
    }


    
    public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public  void  startRecord(){
        // The flag check stops a second call from starting another reader thread while one is
        // running.
        if(!isRecording){
        	isRecording = true;
            new RecordThread().start();
        }

    }


    public  void  stopRecord(){
    	recorder.stop();
    	if (isRecording){
	    	isRecording  = false;
    	}
    }
    class RecordThread extends Thread{
        public void run(){
            super.run();
            recorder.startRecording();
            while(isRecording){
            	buffer.position(0);
                // read fills the direct buffer from position 0 and leaves its position unchanged,
                // so rewind then get copies exactly the bytes read, for example 640 bytes into a
                // 640-byte array.
                int bufferReadResult = recorder.read(buffer, bufferSizeInBytes);
                if(bufferReadResult>0&&codecApi!=null){
                	byte[] data = new byte[bufferReadResult];
                	buffer.rewind();
                	buffer.get(data);
                	
                	LogUtil.i("aaaaaaaaaaaaa  record audiolength: "+data.length);
                    codecApi.add(data, true);
                    buffer.clear();
                }
            }

        }
    }


}
