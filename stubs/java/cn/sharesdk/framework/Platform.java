// Stand-in for the ShareSDK social-sharing service (not served by any registry): a platform that the
// app hands a screenshot to; it only logs what it would share, the sharing apps aren't rebuilt.
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_IMAGE = 2;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public void share(ShareParams params) {
        System.out.println("ShareSDK stand-in: " + name + " shares image " + params.imagePath);
    }

    /** What to share: its kind and the image file. */
    public static class ShareParams {
        int shareType;
        String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
