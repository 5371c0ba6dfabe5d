// Stand-in for the sound-wave Wi-Fi encoder: plays hex symbol text as sine tones through AudioTrack.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
    private static final int RATE = 44100, TONE_MS = 50, START = 16, END = 17, REPEAT = 18;
    private static volatile String lastText;
    private int[] freqs = new int[19];
    private volatile VoicePlayerListener listener;
    private volatile Thread thread;

    public VoicePlayer() {
        for (int i = 0; i < freqs.length; i++) freqs[i] = 4000 + i * 150;
    }

    /** Tones for the 16 hex digits, then the start, end and repeat-previous markers. */
    public void setFreqs(int[] freqs) { this.freqs = freqs; }

    public void setListener(VoicePlayerListener listener) { this.listener = listener; }

    /** Sounds the text playCount times with muteInterval ms of silence between, on a background thread. */
    public synchronized void play(final String text, final int playCount, final int muteInterval) {
        stop();
        lastText = text;
        Thread t = new Thread(() -> run(text, playCount, muteInterval));
        thread = t;
        t.start();
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }

    /** The text of the last play call. */
    public static String getLastText() { return lastText; }

    private void run(String text, int playCount, int muteInterval) {
        Thread me = Thread.currentThread();
        VoicePlayerListener l = listener;
        if (l != null) l.onPlayStart(this);
        int buffer = Math.max(AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), RATE / 5);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer, AudioTrack.MODE_STREAM);
        try {
            track.play();
            int[] symbols = symbols(text);
            for (int i = 0; i < playCount && thread == me; i++) {
                if (i > 0) Thread.sleep(muteInterval);
                for (int s : symbols) {
                    if (thread != me) break;
                    short[] pcm = tone(freqs[s]);
                    track.write(pcm, 0, pcm.length);
                }
            }
            track.stop();
        } catch (InterruptedException | IllegalStateException e) {
            // stopped
        } finally {
            track.release();
        }
        synchronized (this) {
            if (thread != me) return;
            thread = null;
        }
        l = listener;
        if (l != null) l.onPlayEnd(this);
    }

    private static int[] symbols(String text) {
        int[] out = new int[text.length() + 2];
        int n = 0, prev = -1;
        out[n++] = START;
        for (int i = 0; i < text.length(); i++) {
            int d = Character.digit(text.charAt(i), 16);
            if (d < 0) continue;
            out[n++] = d == prev ? REPEAT : d;
            prev = d == prev ? -1 : d;
        }
        out[n++] = END;
        return java.util.Arrays.copyOf(out, n);
    }

    private static short[] tone(int freq) {
        short[] pcm = new short[RATE * TONE_MS / 1000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 26000);
        return pcm;
    }
}
