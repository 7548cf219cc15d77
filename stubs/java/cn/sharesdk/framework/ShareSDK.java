// Stand-in for the ShareSDK social-sharing service (not served by any registry): hands out the platform
// of a name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
