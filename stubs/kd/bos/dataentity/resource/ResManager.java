// Stand-in for the platform's resource manager: gives the text as written (placeholders kept).
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
