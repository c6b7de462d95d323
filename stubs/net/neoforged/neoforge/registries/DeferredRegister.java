// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<String, T> registered = new HashMap<>();

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) { return new DeferredRegister<>(); }

    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> sup) {
        entries.put(name, sup);
        return () -> (I) Objects.requireNonNull(registered.get(name), "not registered yet: " + name);
    }

    /**
     * Ignores the bus and creates every entry at once; NeoForge waits for the registry event on
     * that bus.
     */
    public void register(IEventBus bus) { entries.forEach((name, sup) -> registered.put(name, sup.get())); }
}
