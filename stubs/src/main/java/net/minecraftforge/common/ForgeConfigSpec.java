// Stand-in for Forge's ForgeConfigSpec: values read from a TOML file, clamped to their range, default when missing.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(UnmodifiableConfig file) {
        values.forEach(value -> value.load(file));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        /**
         * The comment is dropped in this stub; Forge attaches it to the next value defined.
         */
        public Builder comment(String comment) { return this; }
        public DoubleValue defineInRange(String path, double def, double min, double max) { return add(new DoubleValue(path, def, min, max)); }
        public LongValue defineInRange(String path, long def, long min, long max) { return add(new LongValue(path, def, min, max)); }
        public IntValue defineInRange(String path, int def, int min, int max) { return add(new IntValue(path, def, min, max)); }
        public BooleanValue define(String path, boolean def) { return add(new BooleanValue(path, def)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T def;
        private final Function<Object, T> read;
        private T value;

        ConfigValue(String path, T def, Function<Object, T> read) {
            this.path = path;
            this.def = value = def;
            this.read = read;
        }

        void load(UnmodifiableConfig file) {
            Object raw = file.get(path);
            value = raw == null ? def : read.apply(raw);
        }

        /**
         * Gives the default before any load, where Forge throws IllegalStateException for a config
         * that is not loaded yet.
         */
        public T get() {
            return value;
        }
    }

    private static <T extends Comparable<T>> Function<Object, T> clamp(Function<Number, T> cast, T min, T max) {
        return raw -> {
            // A value of the wrong type throws ClassCastException in this stub, where Forge falls
            // back to the default.
            T value = cast.apply((Number) raw);
            return value.compareTo(min) < 0 ? min : value.compareTo(max) > 0 ? max : value;
        };
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max) { super(path, def, clamp(Number::doubleValue, min, max)); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(String path, long def, long min, long max) { super(path, def, clamp(Number::longValue, min, max)); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max) { super(path, def, clamp(Number::intValue, min, max)); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def, raw -> (Boolean) raw); }
    }
}
