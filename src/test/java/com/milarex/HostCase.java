package com.milarex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Console;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the host with the mod in a fresh game directory and drives it through console lines, as a user would. */
public abstract class HostCase {

    @TempDir
    protected Path gameDir;

    @BeforeEach
    void startHost() {
        Host.start(gameDir);
    }

    @AfterEach
    void stopHost() {
        if (Host.server() != null) {
            Host.stop();
        }
    }

    /** Runs console lines and returns what was printed meanwhile. */
    protected static List<String> run(String... lines) {
        int from = Host.transcript().size();
        for (String line : lines) {
            Console.exec(line);
        }
        return new ArrayList<>(Host.transcript().subList(from, Host.transcript().size()));
    }

    /** Whether any printed line contains {@code text}. */
    protected static boolean printed(List<String> out, String text) {
        return out.stream().anyMatch(line -> line.contains(text));
    }

    protected static ServerPlayer player(String name) {
        return Host.server().getPlayerList().getPlayerByName(name);
    }
}
