// Stand-in for the server internals' PlayerConnection (v1_8_R3): keeps the packets sent to its client.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection {
	public final List<Packet> sent = new ArrayList<Packet>();

	public void sendPacket(Packet packet) {
		sent.add(packet);
	}
}
