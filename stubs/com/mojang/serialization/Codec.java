// Stand-in for Mojang's Codec: encodes a value in the format of the given ops.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
