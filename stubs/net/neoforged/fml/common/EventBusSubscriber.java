// Stand-in for FML's @EventBusSubscriber: marks a class whose static handlers go on the game bus.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
    String modid();
}
