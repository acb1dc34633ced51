/*
 * Writes H.264 Annex B frames into a real MP4 file with JCodec: the work of the native MP4 writer
 * (wsc.MediaParser, see standin.ShadowMediaParser) and of a stand-in camera saving a clip.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

public class Mp4Writer {

	/** Time scale of the durations given to addFrame: 90 kHz, as the stream headers count. */
	public static final int TIMESCALE = 90000;

	private final FileChannelWrapper channel;
	private final MP4Muxer muxer;
	private final MuxerTrack track;
	private long pts;
	private int frameNo;

	public Mp4Writer(File file, int width, int height) throws IOException {
		File dir = file.getParentFile();
		if (dir != null)
			dir.mkdirs();
		channel = NIOUtils.writableChannel(file);
		muxer = MP4Muxer.createMP4MuxerToChannel(channel);
		track = muxer.addVideoTrack(Codec.H264,
				VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
	}

	/** Adds one frame (key or not as its slices say) lasting duration ticks of 1/90000 s. */
	public synchronized void addFrame(byte[] annexB, int length, long duration) throws IOException {
		byte[] copy = new byte[Math.min(length, annexB.length)];
		System.arraycopy(annexB, 0, copy, 0, copy.length);
		track.addFrame(Packet.createPacket(ByteBuffer.wrap(copy), pts, TIMESCALE, duration, frameNo++,
				Packet.FrameType.UNKNOWN, null));
		pts += duration;
	}

	public synchronized int frames() {
		return frameNo;
	}

	public synchronized void close() throws IOException {
		try {
			if (frameNo > 0)
				muxer.finish();
		} finally {
			channel.close();
		}
	}
}
