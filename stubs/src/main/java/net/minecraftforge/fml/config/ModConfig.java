// Stand-in for Forge's ModConfig: a spec and its file under config/.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON }

    private final ForgeConfigSpec spec;
    private final Path file;

    public ModConfig(ForgeConfigSpec spec, String fileName) {
        this.spec = spec;
        this.file = Path.of("config", fileName);
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public void load() {
        // A missing file just leaves the defaults in this stub; Forge also writes the file out.
        spec.load(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
    }
}
