// Stand-in for the sound-wave Wi-Fi encoder: start and end of a VoicePlayer run.
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
