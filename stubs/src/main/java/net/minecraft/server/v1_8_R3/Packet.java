// Stand-in for the server internals' Packet (v1_8_R3): what a connection sends to its client.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
