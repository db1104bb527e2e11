// Stand-in for the Minecraft server's Bukkit API: a firework's burst, made through its builder.
package org.bukkit;

public record FireworkEffect(Type type, Color color, Color fade, boolean trail, boolean flicker) {
    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Type type = Type.BALL;
        private Color color;
        private Color fade;
        private boolean trail;
        private boolean flicker;

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder withFade(Color fade) {
            this.fade = fade;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        /**
         * Builds even with no colour, unlike Bukkit, which throws; here withColor replaces the
         * colour instead of adding one.
         */
        public FireworkEffect build() {
            return new FireworkEffect(type, color, fade, trail, flicker);
        }
    }
}
