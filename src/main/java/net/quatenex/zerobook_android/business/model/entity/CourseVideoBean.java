package net.quatenex.zerobook_android.business.model.entity;

/**
 * One replay video of a course in the replay list.
 */
public class CourseVideoBean {

    private int id;
    private String videoName;
    /**
     * Watched share of the video, 0 to 100.
     */
    private int completeDegree;
    private boolean playOver;
    private boolean playVideo;
    /**
     * Remaining validity as text prepared by the server.
     */
    private String remainValidTime;
    private long validEndTime;

    public int getId() {
        return id;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getCompleteDegree() {
        return completeDegree;
    }

    public boolean isPlayOver() {
        return playOver;
    }

    public boolean isPlayVideo() {
        return playVideo;
    }

    public String getRemainValidTime() {
        return remainValidTime;
    }

    public long getValidEndTime() {
        return validEndTime;
    }
}
