// Stand-in for the Minecraft server's Bukkit API: chat colours; each is written into a message as the section sign and its code.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'),
    GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f');

    private static final char SECTION_SIGN = '\u00a7';

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {SECTION_SIGN, code});
    }

    /**
     * The text without its colour codes.
     */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll(SECTION_SIGN + ".", "");
    }
}
