// Stand-in for NeoForge's DeferredRegister: its entries are made and registered once register(bus) has run.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) { return new DeferredRegister<>(registry, namespace); }

    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> sup) {
        ResourceLocation id = new ResourceLocation(namespace, name);
        entries.put(id, sup);
        return () -> (I) Objects.requireNonNull(registry.get(id), "not registered yet: " + id);
    }

    public void register(IEventBus bus) { entries.forEach((id, sup) -> Registry.register(registry, id, sup.get())); }
}
