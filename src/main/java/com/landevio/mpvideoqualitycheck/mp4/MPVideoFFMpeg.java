package com.landevio.mpvideoqualitycheck.mp4;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 取出视频的音轨，解码为16位PCM，保存为WAV文件
 */
public class MPVideoFFMpeg {

	/**
	 * 解码转码
	 * @param srcVideo 原视频地址
	 * @param dstVideo 转换后保存地址(WAV)
	 * @return 是否解码转码成功
	 */
	public static boolean transcode(String srcVideo, String dstVideo) {
		MediaExtractor extractor = new MediaExtractor();
		MediaCodec decoder = null;
		RandomAccessFile out = null;
		try {
			extractor.setDataSource(srcVideo);
			MediaFormat format = null;
			for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
				if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
					extractor.selectTrack(i);
					format = extractor.getTrackFormat(i);
				}
			}
			if (format == null) {
				return false;
			}
			int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			decoder.configure(format, null, null, 0);
			decoder.start();
			out = new RandomAccessFile(dstVideo, "rw");
			out.setLength(0);
			out.write(new byte[44]);
			int pcmBytes = 0;
			boolean inputDone = false;
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (true) {
				if (!inputDone) {
					int in = decoder.dequeueInputBuffer(10000);
					if (in >= 0) {
						int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
						if (size < 0) {
							decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
							extractor.advance();
						}
					}
				}
				int index = decoder.dequeueOutputBuffer(info, 10000);
				if (index >= 0) {
					ByteBuffer buffer = decoder.getOutputBuffer(index);
					byte[] pcm = new byte[info.size];
					buffer.position(info.offset);
					buffer.get(pcm);
					out.write(pcm);
					pcmBytes += pcm.length;
					decoder.releaseOutputBuffer(index, false);
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						break;
					}
				}
			}
			// WAV头: RIFF, fmt (PCM 16位), data
			ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
			header.put("RIFF".getBytes()).putInt(36 + pcmBytes).put("WAVE".getBytes());
			header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
			header.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
			header.put("data".getBytes()).putInt(pcmBytes);
			out.seek(0);
			out.write(header.array());
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			extractor.release();
			if (decoder != null) {
				decoder.release();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				// 已写完
			}
		}
	}
}
