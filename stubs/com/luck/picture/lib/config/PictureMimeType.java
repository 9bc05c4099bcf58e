// Stand-in for PictureSelector 2.3 config.PictureMimeType (not served here): media kinds and MIME helpers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /** The MIME filter an intent uses for a media kind. */
    public static String intentType(int chooseMode) {
        switch (chooseMode) {
            case 1: return "image/*";
            case 2: return "video/*";
            default: return "*/*";
        }
    }
}
