/*
 * Mutable holder for three URL strings of one photo (smallUrl, thumnailUrl, previewUrl), set by
 * the constructor and changeable through setters.
 */
package Models;

public class Photo {
    private String smallUrl;
    private String thumnailUrl;
    private String previewUrl;



    /**
     * Stores the arguments as given, with no null check or validation.
     */
    public Photo(String smallUrl, String thumnailUrl, String previewUrl) {
        this.smallUrl = smallUrl;
        this.thumnailUrl = thumnailUrl;
        this.previewUrl = previewUrl;

    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getThumnailUrl() {
        return thumnailUrl;
    }

    public void setThumnailUrl(String thumnailUrl) {
        this.thumnailUrl = thumnailUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }


}
