package net.quatenex.zerobook_android.entity;

/**
 * One picture picked from the album or taken with the camera, by its path on the device.
 */
public class ImageItem {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
