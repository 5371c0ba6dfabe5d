/*
 * Records from the microphone as AAC in an MPEG-4 file with a new UUID name. Call release or
 * cancel before the next prepareAudio, because prepareAudio replaces the recorder field.
 */
package com.dortevio.upen.view;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records one voice message at a time into the given directory.
 */
public class AudioManager {
    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private AudioStateListener mListener;

    public AudioManager(String dir) {
        mDir = dir;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /**
     * Starts recording into a new file and reports wellPrepared once it runs.
     */
    public void prepareAudio() {
        try {
            File dir = new File(mDir);
            // The result of mkdirs is not checked; if the directory is missing, prepare throws and
            // the catch releases.
            dir.mkdirs();
            mCurrentFilePath = new File(dir, UUID.randomUUID() + ".m4a").getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start. Any other order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * Stops recording and keeps the file.
     */
    public void release() {
        if (mMediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // right after start. It is caught so that release still runs.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Stops recording and deletes the file.
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    /**
     * Still set after release, and null after cancel.
     */
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    public interface AudioStateListener {
        void wellPrepared();
    }
}
