package com.ixreno.meisen.aplay.bean;

/**
 * 媒体库中的一首歌，由MusicUtils.load从MediaStore读出
 */
public class MusicMedia {
    private String title;       //歌名
    private String id;          //媒体库 _id
    private String path;        //文件路径 (_data)
    private int duration;       //时长(毫秒)
    private String singer;      //歌手
    private int album_id;       //专辑id

    public MusicMedia(String title, String id, String path, int duration, String singer, int album_id) {
        this.title = title;
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.singer = singer;
        this.album_id = album_id;
    }

    public String getName() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The file path from the media store. Uri.parse gives a Uri without scheme, which MediaPlayer
     * opens as a local file; the path holds for both the external and the internal volume.
     */
    public String getUri() {
        return path;
    }

    /**
     * The same media store id and the same file are the same song.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MusicMedia)) {
            return false;
        }
        MusicMedia tmp = (MusicMedia) object;
        return (id == null ? tmp.id == null : id.equals(tmp.id))
                && (path == null ? tmp.path == null : path.equals(tmp.path));
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (path == null ? 0 : path.hashCode());
    }
}
