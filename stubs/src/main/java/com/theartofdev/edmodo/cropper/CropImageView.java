// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo:android-image-cropper, not served): the option enums the app passes to CropImage.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** Crop window guidelines; the stand-in crops without showing a window, so they change nothing. */
    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
