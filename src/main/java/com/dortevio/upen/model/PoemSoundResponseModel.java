package com.dortevio.upen.model;

/**
 * Field names are the response JSON keys; renaming one stops it matching its key.
 */
public class PoemSoundResponseModel {
    public String status;
    public PoemSoundInfo value;

    /**
     * value:
     *     poetryId
     *     audio
     *         id:  cId: (long)
     *         indexNo: 解说音频(序号1，或者有多个音频)
     *         url: soundUrl
     */
    public class PoemSoundInfo {
        public String poetryId;
        public PoemAudioInfo audio;
    }

    public class PoemAudioInfo {
        public int indexNo;
        public String url;
        public long id;
    }
}
