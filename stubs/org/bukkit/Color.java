// Stand-in for the Minecraft server's Bukkit API: an RGB colour.
package org.bukkit;

public record Color(int red, int green, int blue) {
    public static final Color RED = fromRGB(255, 0, 0);
    public static final Color BLUE = fromRGB(0, 0, 255);
    public static final Color GREEN = fromRGB(0, 128, 0);
    public static final Color YELLOW = fromRGB(255, 255, 0);
    public static final Color PURPLE = fromRGB(128, 0, 128);
    public static final Color AQUA = fromRGB(0, 255, 255);
    public static final Color FUCHSIA = fromRGB(255, 0, 255);
    public static final Color ORANGE = fromRGB(255, 165, 0);

    /**
     * No range check here, unlike Bukkit, which rejects components outside 0 to 255.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
