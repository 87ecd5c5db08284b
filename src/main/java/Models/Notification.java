/*
 * A serializable value for one notification, with every field set once by the constructor and read
 * through getters. NotificationAdapter reads title, subtitle, description, url and created_at;
 * category and video_url also have getters.
 */
package Models;

import java.io.Serializable;

/**
 * A row of the notification list; category 1 is a video, 2 an image, 3 no media.
 */
public class Notification implements Serializable {
    private String title;
    private String subtitle;
    private String description;
    private String url;
    private String created_at;
    private String video_url;
    private int category;
    private int media_type;

    /**
     * In the argument order, video_url comes last, after category and media_type, and not in field
     * order.
     */
    public Notification(String title, String subtitle, String description, String url, String created_at,
                        int category, int media_type, String video_url) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.url = url;
        this.created_at = created_at;
        this.category = category;
        this.media_type = media_type;
        this.video_url = video_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getCategory() {
        return category;
    }

    public String getVideo_url() {
        return video_url;
    }
}
